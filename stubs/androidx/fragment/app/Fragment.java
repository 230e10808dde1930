// Stand-in for androidx.fragment.app.Fragment (androidx fragment library, not served by a reachable registry); built on android.app.Fragment, whose manager runs the lifecycle and inflates <fragment> tags.
package androidx.fragment.app;

/**
 * onAttach, onCreate, onCreateView, onResume, onDetach, getContext, getArguments/setArguments,
 * startActivity, setHasOptionsMenu and onOptionsItemSelected come from android.app.Fragment.
 * Its getActivity() is final and typed Activity; the host is a FragmentActivity.
 */
public class Fragment extends android.app.Fragment {
}
