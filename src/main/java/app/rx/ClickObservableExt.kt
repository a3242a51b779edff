package app.rx

import android.view.View
import rx.Observable

/** Kotlin forms of ClickObservable: the clicks of one view, or of the views given. */
fun clicksOf(vararg views: View?): Observable<View> = ClickObservable.clicksOf(*views)

fun View.clicks(): Observable<View> = ClickObservable.clicksOf(this)

fun View.clicksOf(): Observable<View> = ClickObservable.clicksOf(this)

fun View.rxClick(): Observable<View> = ClickObservable.clicksOf(this)
