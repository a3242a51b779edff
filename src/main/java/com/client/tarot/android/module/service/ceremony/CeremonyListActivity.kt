/*
 * Shows the advisor's ceremonies in a vertical list backed by a local list that mirrors the view
 * model's listData. onResume asks the view model to reload, and the observer set up in
 * observeLoading replaces the whole list and redraws every row, so the flow is request, then
 * LiveData emission, then list swap. The add button opens the create page with a null argument.
 */
package com.client.tarot.android.module.service.ceremony

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.CeremonyListDataBean
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.activity.BaseVMActivity

/**
 * The advisor's own ceremonies (Me tab): each row opens its edit page and toggles its status;
 * the add button opens an empty create page. The list reloads whenever the page shows.
 */
class CeremonyListActivity : BaseVMActivity<CeremonyListViewModel>() {

    /**
     * The adapter reads this list directly, so it should only change inside the listData observer,
     * followed by a notify call.
     */
    private val ceremonies = ArrayList<CeremonyListDataBean>()

    private val adapter = object : RecyclerView.Adapter<CeremonyListItemHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CeremonyListItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ceremony_list, parent, false))

        override fun onBindViewHolder(holder: CeremonyListItemHolder, position: Int) = holder.bind(ceremonies[position])

        override fun getItemCount() = ceremonies.size
    }

    override fun getViewModelClass(): Class<CeremonyListViewModel> = CeremonyListViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_ceremony_list

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_ceremony_list)?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        findViewById<View>(R.id.tv_ceremony_list_add)?.setOnClickListener { CeremonyCreateActivity.start(this, null) }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means edits made on the create or edit page show up on return,
        // at the cost of one request each time the page comes back.
        viewModel.loadCeremonyList()
    }

    override fun observeLoading() {
        super.observeLoading()
        viewModel.listData.observe(this) {
            ceremonies.clear()
            // A null emission empties the list rather than keeping the old rows.
            ceremonies.addAll(it ?: emptyList())
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            context?.startActivity(Intent(context, CeremonyListActivity::class.java))
        }
    }
}
