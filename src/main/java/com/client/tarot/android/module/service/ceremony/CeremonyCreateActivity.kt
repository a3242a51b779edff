/*
 * Lets the user create a ceremony or edit an existing one by filling a single
 * CeremonyCreatePostBody from the form's inputs. A nonzero "ceremonyId" extra starts edit mode:
 * the page data is loaded first, fills the fields, and only then are the tags loaded, so saved
 * tags can be preselected. Each input listener writes into postBody and calls updateCreateButton,
 * which re-runs isSubmittable and enables the create button only when every required field is
 * filled. Photos are picked after a storage permission request, then uploaded one by one and
 * appended to the grid adapter. The create button sends postBody to the view model and closes the
 * page once saving succeeds.
 */
package com.client.tarot.android.module.service.ceremony

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.CeremonyCreatePostBody
import com.client.common.databean.CeremonyPageData
import com.client.common.databean.Tag
import com.client.common.databean.TagBean
import com.client.common.databean.TagListBean
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.widget.AdvisorTagView
import com.client.tarot.android.module.order.reading.PhotoAdapter
import com.client.tarot.android.module.order.reading.PhotoCallback
import com.client.tarot.android.utils.AlbumPicker
import com.client.tarot.android.widget.EditInfoView
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.ext.joinWithSymbol
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.baselibrary.utils.permission.PermissionCallback
import com.jalbeza.baselibrary.utils.permission.PermissionHelper
import com.jalbeza.baselibrary.widget.FlowLayout
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.yanzhenjie.album.AlbumFile
import app.rx.ClickObservable
import app.textlimit.MaxLengthWatcher
import app.util2.DecimalUtil
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import java.util.concurrent.TimeUnit

/**
 * Ceremony list create/edit page.
 */
class CeremonyCreateActivity : BaseVMActivity<CeremonyCreateViewModel>() {

    override fun getViewModelClass(): Class<CeremonyCreateViewModel>
        = CeremonyCreateViewModel::class.java

    override fun getLayoutId(): Int = 2131558437

    /**
     * Caps the photo count: it is passed to PhotoAdapter and used to work out how many more images
     * the picker may return. It is not the grid's column count, which is 3.
     */
    private val spanCount = 4

    /**
     * Holds 0 when no id was passed, which means create mode. Any other value means edit mode, and
     * the checks elsewhere compare against 0L.
     */
    private var ceremonyId: Long? = null

    /**
     * Ids of the tags currently selected. It is joined with commas into postBody.tagIds before
     * each validation and save.
     */
    private val selectedTagIds = mutableSetOf<String>()

    /**
     * Builds 15 picker labels: the number, a space, then a suffix string. showPeriodPicker reads
     * the number back from the text before the first space.
     */
    private val periodOptions = (1..15).map { "$it ${2131886377.getAppString()}" }

    /**
     * Tag ids from the loaded ceremony, used only to mark those tags as selected when the tag
     * lists arrive.
     */
    private val tagIdList = mutableListOf<String>()

    private val postBody: CeremonyCreatePostBody = CeremonyCreatePostBody()

    /**
     * The callback needs the adapter instance, so it is wired up inside apply when the adapter is
     * first used.
     */
    private val photoAdapterLazy = lazy {
        PhotoAdapter(spanCount).apply {
            setCallback(PhotoAdapterCallback(this@CeremonyCreateActivity, this))
        }
    }

    private val photoAdapter: PhotoAdapter by photoAdapterLazy

    override fun initOthers() {
        super.initOthers()
        // A missing extra gives 0L, so create mode is the default.
        ceremonyId = intent.getLongExtra("ceremonyId", 0L)
        if (ceremonyId != 0L) {
            postBody.id = ceremonyId
            // In edit mode loadTags is not called here; the page observer calls it once tagIdList
            // has been filled.
            viewModel?.loadPage(ceremonyId)
        } else {
            viewModel?.loadTags(null)
        }
    }

    override fun initView() {
        initPhotoList()

        findCachedView<EditText>(R.id.et_name)?.let {
            it.addTextChangedListener(
                MaxLengthWatcher(
                    it,
                    maxLength = 30,
                    countView = findCachedView<TextView>(R.id.tv_name_count),
                    onTextChanged = {
                        postBody.name = it
                        updateCreateButton()
                    }
                )
            )
        }

        // Empty or non-numeric text counts as price 0.0, which fails the price check in
        // isSubmittable. The income preview truncates the value, so "12.9" is shown as the income
        // for 12.
        findCachedView<EditText>(R.id.et_order_price_val)?.let {
            it.addTextChangedListener(
                MaxLengthWatcher(
                    it,
                    maxLength = Int.MAX_VALUE,
                    countView = null,
                    onTextChanged = {
                        findCachedView<TextView>(R.id.tv_order_income)?.text =
                            UserInfoHelper.formatDiamondsIncome(if (it.isEmpty()) 0 else (it.toDoubleOrNull() ?: 0.0).toInt())
                        if (it.isEmpty())
                            postBody.price = 0.0
                        else
                            postBody.price = it.toDoubleOrNull() ?: 0.0
                        updateCreateButton()
                    }
                )
            )
        }

        findCachedView<LinearLayout>(R.id.ll_order_level)?.visibility = View.VISIBLE

        // Chooses the level badge by UserInfoHelper level: 1 and 2 each have their own drawable,
        // and every other value shares a third.
        findCachedView<ImageView>(R.id.iv_order_level_tag)!!.setBackgroundResource(
            when (UserInfoHelper.getLevel()) {
                1 -> 2131690026
                2 -> 2131690027
                else -> 2131690028
            }
        )

        findCachedView<TextView>(R.id.tv_order_fees_tips_val2)?.text =
            UserInfoHelper.getFeeRatio().toString() + "%"

        // throttleFirst(500 ms) drops repeat taps so the picker is not opened twice.
        ClickObservable.clicks(
            findCachedView<TextView>(R.id.tv_select_period_title),
            findCachedView<ImageView>(R.id.iv_select_period_pulldown)
        )
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                showPeriodPicker(this) { value, label ->
                    findCachedView<TextView>(R.id.tv_select_period_title)?.let {
                        it.text = label
                        it.setTextColor(Color.parseColor("#333333"))
                    }
                    postBody.servicePeriod = value
                    updateCreateButton()
                }
            }

        // Throttled like the picker so a double tap does not send two saves. The button is only
        // enabled when isSubmittable passed on the last update.
        ClickObservable.clicks(findCachedView<TextView>(R.id.btn_ceremony_list_create))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // Rebuilt from selectedTagIds here so the saved value matches the current
                // selection even if no update ran since the last click.
                postBody.tagIds = selectedTagIds.toList().joinWithSymbol(",")
                // Passes true for edit mode, and the page closes only when the view model calls
                // the callback.
                viewModel?.saveCeremony(ceremonyId != 0L, postBody) {
                        finish()
                }
            }

        findCachedView<EditInfoView>(R.id.detailed_introduction_edit_ll)?.let {
            it.configure(
                2131886288.getAppString(),
                postBody.description,
                2131886464.getAppString(),
                0,
                2000,
                null,
                null,
                { text: String? ->
                    postBody.description = text
                    updateCreateButton()
                }
            )
        }
    }

    override fun observeLoading() {
        super.observeLoading()
        viewModel?.getPageLiveData()?.observe(this) { data: CeremonyPageData? ->
            photoAdapter.appendData(data?.images?.split(","), true)
            postBody.apply {
                name = data?.name
                price = data?.price
                servicePeriod = data?.servicePeriod
                images = data?.images
                description = data?.description
            }
            // A null tag id turns into the string "null" here.
            data?.tagList?.forEach { tag: Tag? ->
                tagIdList.add(tag?.id.toString())
            }
            postBody.tagIds = tagIdList.toList().joinWithSymbol(",")
            // setText notifies the text watchers added in initView. That writes the name and price
            // back into postBody and refreshes the button state.
            findCachedView<EditText>(R.id.et_name)?.setText(postBody.name)
            findCachedView<EditText>(R.id.et_order_price_val)?.setText(DecimalUtil.formatDecimal(postBody.price))
            postBody.servicePeriod?.let {
                findCachedView<TextView>(R.id.tv_select_period_title)?.setTextColor(Color.parseColor("#333333"))
                findCachedView<TextView>(R.id.tv_select_period_title)?.let {
                    // Builds the label in the form "N Day", which is not the same text that the
                    // picker's own labels use.
                    it.text = "${postBody.servicePeriod.toString()} Day"
                }
            }
            // Configures the description editor a second time, now with the loaded text, and with
            // a different string in the third argument than in initView.
            findCachedView<EditInfoView>(R.id.detailed_introduction_edit_ll)?.let {
                it.configure(
                    2131886288.getAppString(),
                    postBody.description,
                    2131886283.getAppString(),
                    0,
                    2000,
                    null,
                    null,
                    { text: String? ->
                        postBody.description = text
                        updateCreateButton()
                    }
                )
            }
            // Called after tagIdList is filled, so the tags observer can mark the ceremony's saved
            // tags as selected.
            viewModel?.loadTags(null)
        }

        viewModel?.getTagsLiveData()?.observe(this) { list: List<TagListBean>? ->
            list?.forEach { tagList ->
                val isMaster = tagList?.type == 1
                val flITags =
                    if (isMaster) findCachedView<FlowLayout>(R.id.tv_content_tags_flowlayout) else null
                tagList?.list?.forEach { tagBean ->
                    if (tagIdList.contains(tagBean.id.toString()))
                        tagBean.selected = true
                    addTagView(flITags, tagBean, tagList.type)
                }
            }
        }
    }

    override fun onActionBarInit(view: ActionBarView?) {
        view?.apply {
            setMainColorByColor(Color.parseColor("#FFFFFF"))
            setBotLineVisibility(View.VISIBLE)
            setMode(2)
            setOnBarClickListener(object : ActionBarView.DefaultBarClickListener() {
                override fun onLeftClick() {
                    finish()
                }

                override fun onRightTextClick() {
                    CommonDialog.newInstance(
                        null,
                        2131886301.getAppString(),
                        2131886368.getAppString(),
                        2131886365.getAppString(),
                        { finish() },
                        null,
                    ).apply { isCancelable = false }.showSafely(supportFragmentManager)
                }
            })
            setTitle(2131886285.getAppString())
        }
        // The right-hand action text, which asks for confirmation and then closes the page, is
        // added only in edit mode.
        if (ceremonyId != 0L) {
            view?.apply {
                setRTxt(2131886300)
                setRtxtIcon(2131689692)
                setRtxtColorByColor(Color.parseColor("#666666"))
            }
        }
    }

    private val viewCache12 = mutableMapOf<Int, View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        // The first lookup caches the view by id and later lookups reuse it. If findViewById
        // returns null, nothing is cached and the lookup is repeated next time. The cast is
        // unchecked, so asking for the wrong type fails only where the result is used.
        return (viewCache12[id] ?: findViewById<View>(id)?.also { viewCache12[id] = it }) as T?
    }

    /**
     * Each file is read through viewModel.readFile. Its URL is appended to the grid when the
     * callback fires, and the button is refreshed after each one.
     */
    private fun uploadPhotos(files: ArrayList<AlbumFile>) {
        launchSafely({
            files.forEach { file ->
                viewModel?.readFile(file.path) { url ->
                    photoAdapter.appendData(listOf(url), false)
                    updateCreateButton()
                }
            }
        }, {})
    }

    /**
     * Copies the adapter's current images and the selected tag ids into postBody first, so each
     * check sees the live state and not stale values.
     */
    private fun isSubmittable(): Boolean {
        postBody.apply {
            images = photoAdapter.getItems()?.let { it.joinWithSymbol(",") }
            tagIds = selectedTagIds.toList().joinWithSymbol(",")
        }
        val isDescribeFilled = !postBody.description.isNullOrEmpty()
        val isMediaNonEmpty = !postBody.images.isNullOrEmpty()
        val isNameFilled = !postBody.name.isNullOrEmpty()
        val isPeriodSelected = postBody.servicePeriod != null
        // A null price counts as 0.0, and 0 or below is rejected.
        val isPriceValid = (postBody.price ?: 0.0) > 0
        // Needs at least one selected tag in the type-1 tag layout. If that layout is missing, the
        // check fails.
        val masterTagSelected =
            hasSelectedTagInEachLayout(listOf(findCachedView<FlowLayout>(R.id.tv_content_tags_flowlayout)))
        return isDescribeFilled && isMediaNonEmpty && isNameFilled
                && isPeriodSelected
                && isPriceValid && masterTagSelected
    }

    /**
     * Tags are created already selected when tagBean.selected is true, for example because their
     * id was in tagIdList. That also adds them to selectedTagIds, so edits begin with the saved
     * selection.
     */
    private fun addTagView(flTags: FlowLayout?, tagBean: TagBean?, tagType: Int?) {
        flTags ?: return
        val tagView = AdvisorTagView(this)
        tagView.setOnClickListener {
            if (tagBean?.selected == false) {
                // Limits each layout to 3 selected tags. The count is taken from the views'
                // selected state, not from selectedTagIds.
                if (countSelectedTags(flTags) < 3) {
                    tagView.select()
                    tagBean?.selected = true
                    selectedTagIds.add(tagBean?.id?.toString() ?: "")
                } else {
                    "you can only choose 3 of each".showToast()
                }
            } else {
                // Reached for a tag that is selected, and also when tagBean is null, since null ==
                // false is false.
                tagView.deselect()
                tagBean?.selected = false
                selectedTagIds.remove(tagBean?.id?.toString() ?: "")
            }
            updateCreateButton()
        }
        if (tagBean?.selected == true) {
            tagView.select()
            tagBean?.selected = true
            selectedTagIds.add(tagBean?.id?.toString() ?: "")
        }
        tagView.setTagInfo(tagBean?.name, tagType)
        ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            rightMargin = 8.dpToPxApp()
            bottomMargin = 8.dpToPxApp()
            tagView.layoutParams = this
        }
        flTags.addView(tagView)
    }

    /**
     * Counts only AdvisorTagView children that report themselves as selected, and returns 0 for a
     * null layout.
     */
    private fun countSelectedTags(flowLayout: FlowLayout?): Int {
        if (flowLayout == null) return 0
        var count = 0
        flowLayout.children.forEach { child ->
            if (child is AdvisorTagView && child.isTagSelected()) {
                count++
            }
        }
        return count
    }

    /**
     * Counts the layouts that have at least one selected AdvisorTagView and requires that count to
     * equal the list size. A null entry is never counted, so any null layout makes the result
     * false, and an empty list gives true.
     */
    private fun hasSelectedTagInEachLayout(flowLayouts: List<FlowLayout?>?): Boolean {
        if (flowLayouts == null) return false
        val validatedCount = flowLayouts.count { flowLayout ->
            flowLayout?.children?.any { child ->
                child is AdvisorTagView && child.isTagSelected()
            } == true
        }
        return validatedCount == flowLayouts.size
    }

    private fun initPhotoList() {
        findCachedView<RecyclerView>(R.id.rv_show_pictures_photo_list)?.layoutManager =
            object : GridLayoutManager(this@CeremonyCreateActivity, 3) {
                override fun canScrollVertically() = false
            }
        findCachedView<RecyclerView>(R.id.rv_show_pictures_photo_list)
            ?.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        findCachedView<RecyclerView>(R.id.rv_show_pictures_photo_list)?.adapter = photoAdapter
    }

    private fun requestStoragePermission() {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES
        )
        PermissionHelper.instance.requestPermissions(this, permissions, object : PermissionCallback() {
            override fun execute() {
                // The picker may return only as many images as still fit. For example, with 1
                // photo already added, 4 - 1 allows 3 more.
                val remain = spanCount - photoAdapter.getDataCount()
                AlbumPicker.pickMultipleImages(this@CeremonyCreateActivity.getActivity(), remain) { files: ArrayList<AlbumFile> ->
                    uploadPhotos(files)
                }
            }
        })
    }

    private fun updateCreateButton() {
        findCachedView<TextView>(R.id.btn_ceremony_list_create)?.isEnabled = isSubmittable()
    }

    /**
     * options1 is the index into periodOptions. Picking the fifth row gives the label "5 …", which
     * split(" ")[0] turns into the value 5.
     */
    private fun showPeriodPicker(activity: Activity, block: ((value: Int, label: String?) -> Unit)?) {
        OptionsPickerBuilder(activity, { options1, _, _, _ ->
            val label: String? = periodOptions[options1]
            val value = label?.split(" ")?.get(0)?.toInt() ?: 1
            block?.invoke(value, label)
        })
            .setDecorView(activity.findViewById<ViewGroup>(android.R.id.content))
            .setCancelText(2131886365.getAppString())
            .setSubmitText(2131886368.getAppString())
            .setTitleBgColor(Color.parseColor("#FFFFFF"))
            .setDividerColor(Color.parseColor("#CCCCCC"))
            .setTitleColor(Color.parseColor("#111111"))
            .setBgColor(Color.parseColor("#FFFFFF"))
            .setTextColorCenter(Color.parseColor("#333333"))
            .setTextColorOut(Color.parseColor("#999999"))
            .setOutSideColor(Color.parseColor("#1A000000"))
            .build<String>().apply {
                setPicker(periodOptions)
                show()
            }
    }

    /**
     * The adapter reports taps on a photo and on the add cell. Tapping a photo removes it at that
     * position and re-checks the button, while tapping add starts the permission request and then
     * the picker.
     */
    private class PhotoAdapterCallback constructor(private val activity: CeremonyCreateActivity, private val photoAdapter: PhotoAdapter) : PhotoCallback {
        override fun onPhotoClick(position: Int) {
            photoAdapter.removeItem(position)
            activity.updateCreateButton()
        }

        fun onRemoveVideo(launcher: String?) {
        }

        fun onPreviewImage(path: String?) {
        }

        fun onPreviewVideo(launcher: String?) {
        }

        override fun onAddClick() {
            activity.requestStoragePermission()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, ceremonyId: Long?) {
            // A null context does nothing. The id is stored under the same "ceremonyId" key that
            // initOthers reads.
            if (context == null) return
            val intent = Intent(context, CeremonyCreateActivity::class.java)
            intent.putExtra("ceremonyId", ceremonyId)
            context?.startActivity(intent)
        }
    }
}
