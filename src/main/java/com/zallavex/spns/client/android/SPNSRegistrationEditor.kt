package com.zallavex.spns.client.android

/**
 * Fluent editor that queues tag and push changes; each call returns the editor, and commit applies
 * them.
 */
interface SPNSRegistrationEditor {
    @Throws(SPNSTagNameTooLongException::class)
    fun addTag(tag: String?): SPNSRegistrationEditor

    fun removeTag(tag: String?): SPNSRegistrationEditor

    fun enablePush(): SPNSRegistrationEditor

    fun commit()
}
