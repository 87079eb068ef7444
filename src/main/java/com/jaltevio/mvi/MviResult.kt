package com.jaltevio.mvi

// An object to denote the result of MviAction processing.
// MviViewState can be derived from MviResult.
interface MviResult
