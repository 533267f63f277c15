package com.bun.view.fragment.toplevel;

import android.support.v4.app.Fragment;

/** Base of the fragments shown as a top-level tab of MainActivity. */
public abstract class TopLevelFragment extends Fragment {
}
