/*
 * LitePal model whose fields map to table columns; inheriting DataSupport gives each instance the
 * library's save and query operations.
 */
package com.elvavel.nantongehome.db;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class Picture extends DataSupport {
	    /**
	     * Every column is declared nullable = false, so each String field must hold a value before
	     * the row is written; which is an int and defaults to 0.
	     */
	    @Column(nullable = false)
	    private String fable_useraccount;
	    @Column(nullable = false)
	    private String bitmap_res;
	    @Column(nullable = false)
	    private int which;
	    @Column(nullable = false)
	    private String bitmap_res_path;
	    
		public String getFable_useraccount() {
			return fable_useraccount;
		}
		public void setFable_useraccount(String fable_useraccount) {
			this.fable_useraccount = fable_useraccount;
		}
		public String getBitmap_res() {
			return bitmap_res;
		}
		public void setBitmap_res(String bitmap_res) {
			this.bitmap_res = bitmap_res;
		}
		public int getWhich() {
			return which;
		}
		public void setWhich(int which) {
			this.which = which;
		}
		public String getBitmap_res_path() {
			return bitmap_res_path;
		}
		public void setBitmap_res_path(String bitmap_res_path) {
			this.bitmap_res_path = bitmap_res_path;
		}
	    
	    
}
