/*
 * Holds final references to the views of the widget_action_bar layout so callers can reach them
 * without findViewById. The constructor is protected; WidgetActionBarBindingImpl looks the views
 * up and passes them in.
 */
package com.jalbeza.baselibrary.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.joooonho.SelectableRoundedImageView;

public abstract class WidgetActionBarBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout userBalanceLayout;
  @NonNull
  public final ImageView userBalanceAddBg;
  @NonNull
  public final ImageView userBalanceAddIcon;
  @NonNull
  public final TextView userBalanceText;
  @NonNull
  public final ImageView leftIcon;
  @NonNull
  public final ImageView rightIcon;
  @NonNull
  public final ImageView titleRightIcon;
  @NonNull
  public final LinearLayout leftUserInfo;
  /**
   * rlBase is filled from binding slot 1, which is not in the Impl's id table, so it is found by
   * its tag rather than by an id.
   */
  @NonNull
  public final RelativeLayout rlBase;
  @NonNull
  public final RelativeLayout rlLeftIcon;
  @NonNull
  public final RelativeLayout rlRightIcon;
  @NonNull
  public final TextView rtxt;
  @NonNull
  public final TextView title;
  @NonNull
  public final SelectableRoundedImageView userInfoAvatar;
  @NonNull
  public final TextView userInfoNickname;
  /**
   * viewSecond and viewFirst are plain View fields; the Impl fills them from slots 2 and 0, and
   * slot 0 is also the root passed to the superclass.
   */
  @NonNull
  public final View viewSecond;
  @NonNull
  public final View viewFirst;
  /**
   * Arguments are matched by position only, and many share a type, so a swapped pair in the Impl's
   * super call would still compile but bind the wrong views; _localFieldCount is 0 from the Impl
   * because nothing is observed.
   */
  protected WidgetActionBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout userBalanceLayout, ImageView userBalanceAddBg, ImageView userBalanceAddIcon,
      TextView userBalanceText, ImageView leftIcon, ImageView rightIcon, ImageView titleRightIcon,
      LinearLayout leftUserInfo, RelativeLayout rlBase, RelativeLayout rlLeftIcon,
      RelativeLayout rlRightIcon, TextView rtxt, TextView title,
      SelectableRoundedImageView userInfoAvatar, TextView userInfoNickname, View viewSecond,
      View viewFirst) {
    // The superclass stores the binding component and root before any field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.userBalanceLayout = userBalanceLayout;
    this.userBalanceAddBg = userBalanceAddBg;
    this.userBalanceAddIcon = userBalanceAddIcon;
    this.userBalanceText = userBalanceText;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.titleRightIcon = titleRightIcon;
    this.leftUserInfo = leftUserInfo;
    this.rlBase = rlBase;
    this.rlLeftIcon = rlLeftIcon;
    this.rlRightIcon = rlRightIcon;
    this.rtxt = rtxt;
    this.title = title;
    this.userInfoAvatar = userInfoAvatar;
    this.userInfoNickname = userInfoNickname;
    this.viewSecond = viewSecond;
    this.viewFirst = viewFirst;
  }
}
