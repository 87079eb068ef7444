package com.jaltevio.mvi

// An object that holds all of the necessary data to completely render the View.
interface MviViewState
