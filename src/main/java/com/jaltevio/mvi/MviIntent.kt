package com.jaltevio.mvi

// An intent from the View: what the user or the screen asks for.
interface MviIntent
