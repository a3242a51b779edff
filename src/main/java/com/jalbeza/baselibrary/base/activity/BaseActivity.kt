/*
 * Base activity that runs a fixed setup order in onCreate: enter animation, status bar, content
 * view, data, action bar, view, listeners, and others. Subclasses fill in those steps. It manages
 * a loading dialog created on first use and an action bar looked up from the layout, whose clicks
 * are passed to an optional subclass listener. It also keeps a list of callbacks that finish
 * notifies after hiding the keyboard and applying the exit animation.
 */
package com.jalbeza.baselibrary.base.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.jalbeza.baselibrary.R
import com.jalbeza.baselibrary.base.ActivityCallback
import com.jalbeza.baselibrary.dialog.LoadingDialog
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView.DefaultBarClickListener
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView.OnBarClickListener

abstract class BaseActivity: AppCompatActivity() {


    /**
     * Set in initActionBar; stays null when the layout has no R.id.act_bar view.
     */
    var actionBar: ActionBarView? = null
        private set

    /**
     * Built on the first showLoading(true) and reused afterwards.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Created on the first addLifecycleCallback and may hold nulls, which finish skips.
     */
    private var callbacks: MutableList<ActivityCallback?>? = null

    /**
     * 无过渡动画
     */
    protected val noAnimMode = 1

    /**
     * 幻灯片动画
     */

    private val slideAnimMode = 2

    /**
     * 渐隐动画
     */
    protected val fadeAnimMode = 3

    protected val animMode = 0


    open fun createLoadingDialog(): LoadingDialog {
        return LoadingDialog()
    }


    /**
     * 进入动画
     */
    open fun applyEnterAnim() {
        // The mode comes from getTransitionMode, which is slide by default. A value other than the
        // three modes leaves the system transition unchanged.
        val mode = getTransitionMode()
        if (mode == slideAnimMode) {
            overridePendingTransition(
                R.anim.enter_right,
                R.anim.quit_right)
        } else if (mode == noAnimMode) {
            overridePendingTransition(
                R.anim.no_slide,
                R.anim.no_slide)
        } else if (mode == fadeAnimMode) {
            overridePendingTransition(
                R.anim.fade_in,
                R.anim.no_slide)
        }
    }


    /**
     * 退出动画
     */
    open fun overrideExitAnim() {
        // Runs from finish after super.finish. An unmatched mode leaves the system exit transition
        // in place.
        val mode = getTransitionMode()
        if (mode == slideAnimMode) {
            overridePendingTransition(R.anim.no_slide,
                R.anim.quit_right)
        } else if (mode == noAnimMode) {
            overridePendingTransition(
                R.anim.no_slide,R.anim.no_slide)
        } else if (mode == fadeAnimMode) {
            overridePendingTransition(R.anim.fade_in,
                R.anim.no_slide
            )
        }
    }

    /**
     * Hiding only dismisses when isShowing reports true, so hiding before any show does nothing.
     */
    fun showLoading(show: Boolean) {
        if (show) {
            if(loadingDialog==null) loadingDialog =  createLoadingDialog()
            loadingDialog?.let {
                it.showSafely(supportFragmentManager)
            }
        }else{
            if(loadingDialog?.isShowing==true) loadingDialog?.dismiss()
        }
    }


    /**
     * Subclasses may return noAnimMode or fadeAnimMode. One value drives both the enter and the
     * exit animation.
     */
    protected open fun getTransitionMode(): Int {
        return slideAnimMode
    }

    protected open fun initStatusBar() {
        ImmersionBar.with(this, false).apply {
            statusBarDarkFont(true, 0.2f)
            navigationBarColor(R.color.white)
            init()
        }
    }

    /**
     * Order matters. initLayout must set the content view before initActionBar looks up act_bar
     * and before initView touches views, and initData runs before either.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyEnterAnim()
        initStatusBar()
        initLayout()//加载布局
        initData()//初始化数据
        initActionBar()
        initView() //初始化视图
        initListener() //初始化监听
        initOthers()//初始化其它
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * Gets action bar clicks in addition to the built-in handling. With null, a left click still
     * goes back.
     */
    protected open fun getBarClickListener(): OnBarClickListener?{
        return null
    }

    protected abstract fun initView()

    protected open fun initData(){

    }

    protected open fun initListener(){

    }

    protected open fun initLayout() {
        setContentView(getLayoutId())
    }

    /**
     *
     * @param callback ActivityCallback
     * @param execute Boolean 是否回调
     */
    protected open fun addLifecycleCallback(callback: ActivityCallback?, execute: Boolean) {
        // The list is created on first use. Duplicates are kept, so a callback added twice is
        // notified twice on finish.
        if (callbacks == null) callbacks = mutableListOf()
        callbacks?.add(callback)
        // With execute true, onCreate runs on the new callback only. A null callback is skipped.
        if (execute){
            callback?.onCreate()
        }
    }

    /**
     * When the layout has no act_bar, the bar setup is skipped, but onActionBarInit still runs and
     * receives null.
     */
    private fun initActionBar() {
        actionBar = findViewById(R.id.act_bar)
        actionBar?.initBar()
        val clickListener = getBarClickListener()
        //设置Listener
        actionBar?.setOnBarClickListener(object : DefaultBarClickListener() {
            override fun onTitleClick() {
                clickListener?.onTitleClick()
            }
            override fun onLeftClick() {
                // The subclass listener runs first, and back navigation then always follows; the
                // listener cannot stop it.
                clickListener?.onLeftClick()
                onBackPressed()
            }
            override fun onRightIconClick() {
                clickListener?.onRightIconClick()
            }
            override fun onBalanceClick() {
                clickListener?.onBalanceClick()
            }
        })
        onActionBarInit(actionBar)
    }

    protected open fun onActionBarInit(actionBar : ActionBarView?){

    }

    protected open fun initOthers() {}

    override fun onDestroy() {
        // Dismissed here so the dialog does not outlive the activity.
        loadingDialog?.dismiss()
        super.onDestroy()
    }


    /**
     * super.finish runs first, then the keyboard is hidden, the exit animation is set, and each
     * non-null callback gets onFinish in order of registration.
     */
    override fun finish() {
        super.finish()
        hideKeyboard()
        overrideExitAnim()
        callbacks?.let {  if (it.size>0)   for (item in it)item?.onFinish() }
    }

    private var imm: InputMethodManager? = null

    /**
     * 隐藏键盘
     */
    @SuppressLint("WrongConstant")
    fun hideKeyboard() {

        // With no focused view there is no window token, so nothing is hidden.
        if (currentFocus != null) {
            // Fetched once and cached for later calls.
            if (imm == null) imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm?.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }


    fun getActivity() = this
}
