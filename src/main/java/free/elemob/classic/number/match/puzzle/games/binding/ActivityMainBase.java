/*
 * Exposes four views as public final fields: a mask view, a bottom navigation bar, a fragment
 * container and a progress container. They are set once by the constructor after ViewDataBinding
 * receives the component, root and local field count.
 */
package free.elemob.classic.number.match.puzzle.games.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class ActivityMainBase extends ViewDataBinding {
  @NonNull
  public final View bottomMask;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  /**
   * This binding only holds the container and places no fragments in it.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final RelativeLayout progressContainer;

  /**
   * The subclass must pass views in this exact order: mask, navigation, container, then progress
   * container.
   */
  protected ActivityMainBase(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomMask, BottomNavigationView bottomNavigation, FrameLayout fragmentContainer,
      RelativeLayout progressContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomMask = bottomMask;
    this.bottomNavigation = bottomNavigation;
    this.fragmentContainer = fragmentContainer;
    this.progressContainer = progressContainer;
  }
}
