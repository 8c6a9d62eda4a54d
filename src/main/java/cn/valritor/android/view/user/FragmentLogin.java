package cn.valritor.android.view.user;

import cn.valritor.android.view.helpfragments.BaseFragment;

public class FragmentLogin extends BaseFragment {
}
