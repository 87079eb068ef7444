package com.jaltevio.sso.data.api.response

/**
 * Declares no members, so instances carry no state or behaviour.
 */
class ApiResponses
