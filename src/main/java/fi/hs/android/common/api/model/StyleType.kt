/*
 * Maps teaser style names to layout types, with each constant listing the names it accepts.
 */
package fi.hs.android.common.api.model

enum class StyleType(vararg val styleNames: String) {
    ARTICLE_TEASER_XS("xs"),
    ARTICLE_TEASER_S("s"),
    ARTICLE_TEASER_M("m"),
    ARTICLE_TEASER_L("l"),
    ARTICLE_TEASER_XL("xl"),
    ARTICLE_TEASER_XXL("xxl"),
    ARTICLE_TEASER_K("k"),
    ARTICLE_TEASER_HIGHLIGHT("highlight"),
    ARTICLE_TEASER_P("p"),
    ARTICLE_TEASER_CARTOON("cartoon"),
    AD_NATIVE("advertorial"),
    LOCAL_NEWS_ARTICLE("localnews_big"),
    LOCAL_NEWS_ARTICLE_SMALL("localnews_small");

    companion object {
        /**
         * Looks value up in MAP, and a null or unknown name falls back to ARTICLE_TEASER_M, so
         * "xs" gives ARTICLE_TEASER_XS and "foo" gives ARTICLE_TEASER_M.
         */
        fun getStyleType(value: String?, id: String) : StyleType {
            return MAP[value]
                ?: ARTICLE_TEASER_M
        }
    }
}
