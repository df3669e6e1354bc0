package com.zallavex.spns.client.android

/**
 * Thrown for a tag longer than [tagNameLengthLimit] characters.
 */
class SPNSTagNameTooLongException(val tag: String, val tagNameLengthLimit: Int) :
    SPNSException("The tag name exceeds $tagNameLengthLimit characters: $tag")
