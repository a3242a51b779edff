/*
 * Swaps the fragment shown in a container and can record the swap on the back stack.
 */
package app.util2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * <pre>
 * description: 碎片切换函数收集
 * </pre>
 */
public class FragmentSwitcher {
    public static void replaceFragment(final FragmentManager fm, final Fragment fragment, int container) {
        replaceFragmentOptionalBackStack(fm, fragment, container, false);
    }

    public static void replaceFragmentOptionalBackStack(final FragmentManager fm, final Fragment fragment, int container, boolean pushBackStack) {
        // A null or destroyed manager makes the call do nothing; commitAllowingStateLoss lets the
        // commit run even after state is saved.
        if (fm != null && !fm.isDestroyed()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(container, fragment);
            if (pushBackStack) {
                ft.addToBackStack(fragment.getClass().getName());
            }
            ft.commitAllowingStateLoss();
        }
    }
}
