/*
 * Holds the fields of one tracking event, assembled through the nested Builder. The Builder's
 * constructor takes the four required values. Each optional setter stores one value and returns
 * the same Builder so that calls can be chained, and build copies every field into a new instance
 * through the private constructor. After build, the four required fields are final, while the rest
 * stay public and writable.
 */
package com.sytezo.core.http;

/**
 * 打点参数构建器
 */
public class DotBisH5Params {
    /**
     * These are set only through the Builder constructor and are final, so they cannot change
     * after build, unlike every field below.
     */
    public final String action;
    public final String page;
    public final String zone;
    public final String element;
    /**
     * Left null when the matching Builder setter is never called.
     */
    public String sourceEntrance;
    public String sourceAppId;
    public String sourcePlatformChannel;
    public String adSource;
    /**
     * A primitive long, so an event built without calling taskId carries 0 rather than null.
     */
    public long taskId;
    public String virtualTaskId;
    public String orderNumber;
    public String taskSourceTb;
    public String taskName;
    public String taskType;
    public String taskTypeLabel;
    public String taskGroup;
    public String taskTab;
    public String taskSubType;
    public String taskSubTypeLabel;
    public String h5Linkid;
    public String bis;
    /**
     * A boxed Integer, so an unset value stays null and can be told apart from an explicit 0,
     * unlike taskId.
     */
    public Integer stayDuration;
    public Integer frequency;
    public String currentPage;
    public String parentPage;
    public Integer pageJumpLevel;
    public String ext;
    public String queryString;
    public String errMsg;

    /**
     * Private, so instances can come only from Builder.build. Fields are copied one by one, so
     * later setter calls on the same Builder do not alter an instance already built.
     */
    private DotBisH5Params(Builder builder) {
        this.action = builder.action;
        this.page = builder.page;
        this.zone = builder.zone;
        this.element = builder.element;
        this.sourceEntrance = builder.sourceEntrance;
        this.sourceAppId = builder.sourceAppId;
        this.sourcePlatformChannel = builder.sourcePlatformChannel;
        this.adSource = builder.adSource;
        this.taskId = builder.taskId;
        this.virtualTaskId = builder.virtualTaskId;
        this.orderNumber = builder.orderNumber;
        this.taskSourceTb = builder.taskSourceTb;
        this.taskName = builder.taskName;
        this.taskType = builder.taskType;
        this.taskTypeLabel = builder.taskTypeLabel;
        this.taskGroup = builder.taskGroup;
        this.taskTab = builder.taskTab;
        this.taskSubType = builder.taskSubType;
        this.taskSubTypeLabel = builder.taskSubTypeLabel;
        this.h5Linkid = builder.h5Linkid;
        this.bis = builder.bis;
        this.stayDuration = builder.stayDuration;
        this.frequency = builder.frequency;
        this.currentPage = builder.currentPage;
        this.parentPage = builder.parentPage;
        this.pageJumpLevel = builder.pageJumpLevel;
        this.ext = builder.ext;
        this.queryString = builder.queryString;
        this.errMsg = builder.errMsg;
    }

    /**
     * One Builder can produce several instances, because build does not reset it. A second build
     * after changing only errMsg yields an event identical to the first except for that field.
     */
    public static class Builder {
        /**
         * These four are fixed for the Builder's lifetime, so a different action, page, zone or
         * element needs a new Builder.
         */
        private final String action;
        private final String page;
        private final String zone;
        private final String element;
        private String sourceEntrance;
        private String sourceAppId;
        private String sourcePlatformChannel;
        private String adSource;
        private long taskId;
        private String virtualTaskId;
        private String orderNumber;
        private String taskSourceTb;
        private String taskName;
        private String taskType;
        private String taskTypeLabel;
        private String taskGroup;
        private String taskTab;
        private String taskSubType;
        private String taskSubTypeLabel;
        private String h5Linkid;
        private String bis;
        private Integer stayDuration;
        private Integer frequency;
        private String currentPage;
        private String parentPage;
        private Integer pageJumpLevel;
        private String ext;
        private String queryString;
        private String errMsg;

        /**
         * The four arguments are not checked, so null is accepted and carried into the built
         * instance.
         */
        public Builder(String action, String page, String zone, String element) {
            this.action = action;
            this.page = page;
            this.zone = zone;
            this.element = element;
        }

        /**
         * Every setter overwrites any earlier value for its field, so calling one twice keeps only
         * the last argument.
         */
        public Builder sourceEntrance(String sourceEntrance) {
            this.sourceEntrance = sourceEntrance;
            return this;
        }

        public Builder sourceAppId(String sourceAppId) {
            this.sourceAppId = sourceAppId;
            return this;
        }

        public Builder sourcePlatformChannel(String sourcePlatformChannel) {
            this.sourcePlatformChannel = sourcePlatformChannel;
            return this;
        }

        public Builder adSource(String adSource) {
            this.adSource = adSource;
            return this;
        }

        /**
         * The parameter is a primitive, so passing a null Long throws NullPointerException while
         * unboxing at the call site.
         */
        public Builder taskId(long taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder virtualTaskId(String virtualTaskId) {
            this.virtualTaskId = virtualTaskId;
            return this;
        }

        public Builder orderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
            return this;
        }

        public Builder taskSourceTb(String taskSourceTb) {
            this.taskSourceTb = taskSourceTb;
            return this;
        }

        public Builder taskName(String taskName) {
            this.taskName = taskName;
            return this;
        }

        public Builder taskType(String taskType) {
            this.taskType = taskType;
            return this;
        }

        public Builder taskTypeLabel(String taskTypeLabel) {
            this.taskTypeLabel = taskTypeLabel;
            return this;
        }

        public Builder taskGroup(String taskGroup) {
            this.taskGroup = taskGroup;
            return this;
        }

        public Builder taskTab(String taskTab) {
            this.taskTab = taskTab;
            return this;
        }

        public Builder taskSubType(String taskSubType) {
            this.taskSubType = taskSubType;
            return this;
        }

        public Builder taskSubTypeLabel(String taskSubTypeLabel) {
            this.taskSubTypeLabel = taskSubTypeLabel;
            return this;
        }

        public Builder h5Linkid(String h5Linkid) {
            this.h5Linkid = h5Linkid;
            return this;
        }

        public Builder bis(String bis) {
            this.bis = bis;
            return this;
        }

        /**
         * Accepts null, which clears a value set earlier. The same holds for frequency and
         * pageJumpLevel.
         */
        public Builder stayDuration(Integer stayDuration) {
            this.stayDuration = stayDuration;
            return this;
        }

        public Builder frequency(Integer frequency) {
            this.frequency = frequency;
            return this;
        }

        public Builder currentPage(String currentPage) {
            this.currentPage = currentPage;
            return this;
        }

        public Builder parentPage(String parentPage) {
            this.parentPage = parentPage;
            return this;
        }

        public Builder pageJumpLevel(Integer pageJumpLevel) {
            this.pageJumpLevel = pageJumpLevel;
            return this;
        }

        /**
         * The value is stored exactly as given. No encoding or parsing happens in this class, and
         * the same holds for queryString and errMsg.
         */
        public Builder ext(String ext) {
            this.ext = ext;
            return this;
        }

        public Builder queryString(String queryString) {
            this.queryString = queryString;
            return this;
        }

        public Builder errMsg(String errMsg) {
            this.errMsg = errMsg;
            return this;
        }

        /**
         * Creates a new object on each call without validating anything, so any optional field
         * never set is null, or 0 for taskId.
         */
        public DotBisH5Params build() {
            return new DotBisH5Params(this);
        }
    }
}
