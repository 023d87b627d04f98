/*
 * Holds one storage volume's id, path, description id, primary, removable and emulated flags, and
 * state. The values can be given directly, copied from another instance, or parsed from bracketed
 * text in the same form that toString writes. Parsing turns bracket, brace, parenthesis and comma
 * characters into spaces, splits the result on spaces, and matches each token to a field by its
 * name prefix. removeSymbols does the same character replacement as a standalone helper.
 */
package com.tencent.blackkey.component.storage.volume

class StorageVolumeInfo {
    private var storageId: Int = 0
    private var path: String? = null
    private var descriptionId: Int = 0

    private var primary: Boolean = false
    private var removable: Boolean = false
    private var emulated: Boolean = false
    private var mState: String? = null
    private var state: String? = null

    /**
     * Copies only path, primary, removable and state, so storageId, descriptionId and emulated
     * keep their defaults of 0 and false.
     */
    constructor(sv: StorageVolumeInfo) {
        this.path = sv.path
        this.primary = sv.primary
        this.removable = sv.removable
        this.state = sv.state
    }

    /**
     * Any field whose token is missing from info keeps its default of 0, null or false.
     */
    constructor(info: String) {
        parseText(info)
    }

    constructor(path: String, primary: Boolean, removable: Boolean, state: String) {

        this.path = path
        this.primary = primary
        this.removable = removable
        this.state = state
    }

    private fun parseText(s: String) {
        val cs = s.toCharArray()
        for (i in cs.indices) {
            // For example, "StorageVolume [mStorageId=1, mPath=/x]" becomes "StorageVolume
            // mStorageId=1  mPath=/x ", so the split also yields empty tokens, and these match no
            // prefix.
            if (cs[i] == '['
                || cs[i] == ','
                || cs[i] == ']'
                || cs[i] == '{'
                || cs[i] == '}'
                || cs[i] == '('
                || cs[i] == ')') {
                cs[i] = ' '
            }
        }

        // Each token has the form "mName=value"; malformed values keep their defaults
        for (token in String(cs).split(" ".toRegex()).dropLastWhile { it.isEmpty() }) {
            if (token.startsWith("mStorageId")) {
                try {
                    // If the token has no '=', indexOf returns -1 and substring(0) keeps the whole
                    // token, which parseInt rejects.
                    this.storageId = Integer.parseInt(token.substring(token.indexOf("=") + 1).trim { it <= ' ' })
                } catch (e: NumberFormatException) {
                }

            } else if (token.startsWith("mPath")) {
                // The path keeps only the text up to the next space, because the tokens were split
                // on spaces.
                this.path = token.substring(token.indexOf("=") + 1).trim { it <= ' ' }
            } else if (token.startsWith("mDescriptionId")) {
                try {
                    this.descriptionId = Integer.parseInt(token.substring(token.indexOf("=") + 1).trim { it <= ' ' })
                } catch (e: Exception) {

                }

            } else if (token.startsWith("mPrimary")) {
                try {
                    // parseBoolean gives true only for "true" in any letter case and gives false
                    // for any other text without throwing.
                    this.primary = java.lang.Boolean.parseBoolean(token.substring(token.indexOf("=") + 1).trim { it <= ' ' })
                } catch (e: Exception) {

                }

            } else if (token.startsWith("mRemovable")) {
                try {
                    this.removable = java.lang.Boolean.parseBoolean(token.substring(token.indexOf("=") + 1).trim { it <= ' ' })
                } catch (e: Exception) {

                }

            } else if (token.startsWith("mEmulated")) {
                try {
                    this.emulated = java.lang.Boolean.parseBoolean(token.substring(token.indexOf("=") + 1).trim { it <= ' ' })
                } catch (e: Exception) {

                }

            } else if (token.startsWith("mState")) {
                try {
                    this.state = token.substring(token.indexOf("=") + 1).trim { it <= ' ' }
                } catch (e: Exception) {

                }

            }
        }

    }

    /**
     * Produces the "mName=value" tokens that the String constructor reads back.
     */
    override fun toString(): String {
        return "StorageVolume [mStorageId=" +
            this.storageId +
            ", mPath=" +
            this.path +
            ", mDescriptionId=" +
            this.descriptionId +
            ", mPrimary=" +
            this.primary +
            ", mRemovable=" +
            this.removable +
            ", mEmulated=" +
            this.emulated +
            ", mState=" +
            this.state +
            "]"
    }

    companion object {
        /**
         * Returns a string of the same length with each listed symbol replaced by a space.
         */
        fun removeSymbols(s: String): String {
            val cs = s.toCharArray()
            for (i in cs.indices) {
                if (cs[i] == '['
                    || cs[i] == ','
                    || cs[i] == ']'
                    || cs[i] == '{'
                    || cs[i] == '}'
                    || cs[i] == '('
                    || cs[i] == ')') {
                    cs[i] = ' '
                }
            }
            return String(cs)
        }
    }
}
