/*
 * Keeps a mutable list of items for a RecyclerView adapter and turns each change to the list into
 * a matching notify call. Subclasses build holders in createItemViewHolder and fill them in
 * bindItem, and onBindViewHolder looks up the item for each position and passes it on. context and
 * layoutInflater are set from the first parent seen in onCreateViewHolder, so reading them before
 * any holder has been created throws.
 */
package com.jalbeza.baselibrary.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    companion object {}

    lateinit var context: Context

    lateinit var layoutInflater: LayoutInflater

    /**
     * The getter is renamed because a plain items property would produce a JVM getItems() that
     * clashes with the getItems() function below, which returns this same list.
     */
    @get:JvmName("itemList") val items: MutableList<T> = mutableListOf()

    private var isInflaterInit: Boolean = false

    /**
     * A null list just empties the adapter, and every case ends in a full refresh.
     */
    open fun setData(newData: List<T>?) {
        this.items.clear()
        newData?.let { itemsLocal ->
            this.items.addAll(itemsLocal)
        }
        notifyDataSetChanged()
    }

    fun getDataCount(): Int {
        return items.count()
    }
    fun insertData(index: Int, data: List<T>?) {
        data?.let { itemsLocal ->
            items.addAll(index,itemsLocal)
            notifyItemRangeInserted(index, itemsLocal.size)
        }
    }
    /**
     * positionStart is read before adding, so with 5 items and 3 appended the call is
     * notifyItemRangeInserted(5, 3). hideNone forces a full refresh instead, and a null list does
     * nothing.
     */
    fun appendData(data: List<T>?, hideNone: Boolean = false) {
        data?.let { itemsLocal ->
            val positionStart = getDataCount()
            val itemCount = itemsLocal.size
            items.addAll(itemsLocal)
            if (hideNone) {
                notifyDataSetChanged()
            } else {
                notifyItemRangeInserted(positionStart, itemCount)
            }
        }
    }
    fun refreshData(){
        this.notifyDataSetChanged()
    }

    fun isEmpty(): Boolean = getDataCount() == 0

    fun getItems() = items

    /**
     * Indexes outside 0 until the item count are ignored rather than throwing.
     */
    fun removeItem(lastItem:Int){
       if (lastItem>=0&&lastItem<getDataCount()){
           items.removeAt(lastItem)
           notifyDataSetChanged()
       }
    }

    fun refreshItem(position: Int) {
        notifyItemRangeChanged(position,1)
    }
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        bindItem(holder, position, item)
    }

    open fun bindItem(holder: VH, position: Int, itemData: T) {}
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (!isInflaterInit){
            context = parent.context
            layoutInflater = LayoutInflater.from(context)
            isInflaterInit = true
        }
        return createItemViewHolder(parent,viewType)
    }

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): VH

    override fun getItemCount(): Int {
        return getDataCount()
    }
    /**
     * Every position reports type 0, so createItemViewHolder sees one view type unless a subclass
     * overrides this.
     */
    override fun getItemViewType(position:Int):Int{
        return 0
    }

    /**
     * Property form of getDataCount() for Kotlin callers.
     */
    val dataCount: Int
        /**
         * Renamed for the same reason as items: the default getter name would clash with
         * getDataCount() on the JVM.
         */
        @JvmName("dataCountValue") get() = getDataCount()
}
