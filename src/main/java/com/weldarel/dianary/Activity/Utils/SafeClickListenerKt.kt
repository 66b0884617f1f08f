/*
 * View extensions that install a SafeClickListener. Two of them use the default interval and one
 * takes a custom one. Each call installs a new listener with its own timing state, replacing any
 * earlier click listener on the view.
 */
@file:JvmName("SafeClickListenerKt")

package com.weldarel.dianary.Activity.Utils

import android.view.View

fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}



/**
 * The interval is in milliseconds and is compared against elapsed realtime between accepted
 * clicks.
 */
fun View.setOnSafeClickListener(interval : Int, onSafeClick: (View) -> Unit) {
    setOnClickListener(SafeClickListener(interval, {onSafeClick(it)}))
}

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit){
    val safeClickListener = SafeClickListener{
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}
