/*
 * Carries one AppLoader request. kind picks keyword or package-name matching, value holds the
 * keyword, package name or time span, and flags choose the listing when kind matches neither; the
 * constructor copies these from a Builder.
 */
package app.usage;

public final class Query< P >
{
    public int flags;
    public P value;
    public int kind;

    public Query(Builder< P > builder)
    {
        this.flags = builder.flags;
        this.value = builder.value;
        this.kind = builder.matchType;
    }

    public static final class Builder< P >
    {
        public P value;
        public int flags = 0;
        /**
         * Zero matches neither kind constant, so a default builder is served by flags.
         */
        public int matchType = 0;
    }

    /**
     * for the flags argument
     */
    public static final int FLAGS_GETANYWAY = 4;

    public static final int FLAGS_GETUSERAPPS = 12;

    public static final int RECENTLY_PLEASE_USE = 68;
    public static final int INCLUDE_DB_CACHE = 128;

    /**
     * 指定搜索结果集的值（按优先级筛）=VALUE
     */
    public static final int QUERY_BY_KEYWORD = 0x1;
    public static final int QUERY_BY_PACKAGE_NAME = 0x2;

}
