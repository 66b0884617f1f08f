package com.weldarel.dianary.Activity.Fragments

// implemented by fragments whose input can be validated
interface ValidableFragment {

    // checks whether the fragment's input is valid
    fun isValid(): Boolean
}
