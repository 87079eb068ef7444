package com.jaltevio.mvi

// An object that holds what the processor must do for an MviIntent.
interface MviAction
