// Stand-in for the LitePal ORM's DataSupport: the base class of LitePal models. The app's only model
// (db.Picture) is never used, so no CRUD methods are provided.
package org.litepal.crud;

public class DataSupport {
}
