/*
 * Holds a user's profile data and linked providers.
 */
package f.f.k.social

data class UserInfo(
        val uid: String,
        val name: String,
        val lastName: String,
        val email: String,
        val imageUrl: String,
        val nickName: String,
        val providers: Set<SocialProvider>,
        val isVerified: Boolean) {
    /**
     * Joins name and last name with one space, e.g. "Ann" and "Lee" give "Ann Lee".
     */
    val fullName: String
        get() = name.plus(" ").plus(lastName)

    /**
     * Quotes each string field in single quotes.
     */
    override fun toString(): String {
        return "UserInfo(uid='$uid', name='$name', lastName='$lastName', email='$email', imageUrl='$imageUrl', nickName='$nickName', providers=$providers, isVerified=$isVerified)"
    }
}
