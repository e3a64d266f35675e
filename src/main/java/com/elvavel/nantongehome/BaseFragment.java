/*
 * Base class for fragments; the constructor gives every instance an empty argument Bundle.
 */
package com.elvavel.nantongehome;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment
{

    public BaseFragment() {
		this.setArguments(new Bundle());
	}

}
