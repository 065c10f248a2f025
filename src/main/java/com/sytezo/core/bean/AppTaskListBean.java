/*
 * Plain data holder for a task list reply: an outer msg and status, a data object, and inside it a
 * list of tasks, each with nested Alipay settings and tracking details. Nothing here computes or
 * validates; every getter returns exactly what was stored. Unset reference fields are null, while
 * the double fields price and taskReward default to 0.0, so a missing price reads the same as a
 * zero one. Fields typed Object accept any value, so readers must check the runtime type before
 * casting.
 */
package com.sytezo.core.bean;

import java.util.List;

public class AppTaskListBean {

    private String msg;
    /**
     * Boxed, so a missing status stays null; comparing it to an int unboxes it and throws
     * NullPointerException when null.
     */
    private Integer status;
    /**
     * Null when absent, so getData().getTasks() needs a null check at each level.
     */
    private DataDTO data;
 

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }
    /**
     * Wrapper whose only content is the tasks list.
     */
    public static class DataDTO {
        /**
         * May be null or empty; order is kept as set, and nothing here sorts by weight.
         */
        private List<TasksDTO> tasks;

        /**
         * Returns the stored list itself, so changes made through it show up in this object.
         */
        public List<TasksDTO> getTasks() {
            return tasks;
        }

        public void setTasks(List<TasksDTO> tasks) {
            this.tasks = tasks;
        }

        /**
         * One task entry; each field is independent, and no setter checks or links to another.
         */
        public static class TasksDTO {

            /**
             * Kept as a String, so IDs must be compared with equals rather than ==.
             */
            private String taskId;
            private String type;
            private String subtype;
            private String title;
            /**
             * Primitive double, so an absent value reads as 0.0, unlike TrackingDTO.price, which
             * is a String and stays null.
             */
            private double price;
            private String logo;
            private String link;
            private String hapUrl;
            private AlipayConfigDTO alipayConfig;
            /**
             * Typed Object with no structure here, so any value that is set is kept as is and must
             * be cast by the reader.
             */
            private Object wechatConfig;
            private Object taoBaoConfig;
            /**
             * readNum and clickNum are boxed counts; null means unset rather than zero.
             */
            private Integer readNum;
            private Integer clickNum;
            /**
             * budgetUrl and exdw are stored as given; this class does not read them.
             */
            private String budgetUrl;
            private String exdw;
            /**
             * The Integer flags and types below have no meaning defined in this class; each can be
             * null, so unbox only after a null check.
             */
            private Integer linkType;
            private Integer multiAwardFlag;
            private Integer enterDetailPageFlag;
            private Integer adClickType;
            private Integer adClickNum;
            /**
             * Boxed Boolean with a getter named isNeedSliding; using it directly in an if unboxes
             * it and throws on null.
             */
            private Boolean needSliding;
            /**
             * Boxed, so an unset duration is null, not zero.
             */
            private Integer monitorDuration;
            /**
             * Despite the Url in its name, this is a Boolean, with the same null rule as
             * needSliding.
             */
            private Boolean monitorUrl;
            private Object scene;
            /**
             * Nested tracking details; null when not provided, so callers of getTracking must
             * guard it.
             */
            private TrackingDTO tracking;
            private Object learnVideoUrl;
            /**
             * Can be null, and no code here uses it to order tasks.
             */
            private Integer weight;

            public String getTaskId() {
                return taskId;
            }

            /**
             * Stores the reference as given; an empty string is kept, not turned into null.
             */
            public void setTaskId(String taskId) {
                this.taskId = taskId;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getSubtype() {
                return subtype;
            }

            public void setSubtype(String subtype) {
                this.subtype = subtype;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getLink() {
                return link;
            }

            /**
             * link and hapUrl are stored as plain strings, with no URL parsing or checks in this
             * class.
             */
            public void setLink(String link) {
                this.link = link;
            }

            public String getHapUrl() {
                return hapUrl;
            }

            public void setHapUrl(String hapUrl) {
                this.hapUrl = hapUrl;
            }

            public AlipayConfigDTO getAlipayConfig() {
                return alipayConfig;
            }

            public void setAlipayConfig(AlipayConfigDTO alipayConfig) {
                this.alipayConfig = alipayConfig;
            }

            public Object getWechatConfig() {
                return wechatConfig;
            }

            public void setWechatConfig(Object wechatConfig) {
                this.wechatConfig = wechatConfig;
            }

            public Object getTaoBaoConfig() {
                return taoBaoConfig;
            }

            public void setTaoBaoConfig(Object taoBaoConfig) {
                this.taoBaoConfig = taoBaoConfig;
            }

            public Integer getReadNum() {
                return readNum;
            }

            public void setReadNum(Integer readNum) {
                this.readNum = readNum;
            }

            public Integer getClickNum() {
                return clickNum;
            }

            public void setClickNum(Integer clickNum) {
                this.clickNum = clickNum;
            }

            public String getBudgetUrl() {
                return budgetUrl;
            }

            public void setBudgetUrl(String budgetUrl) {
                this.budgetUrl = budgetUrl;
            }

            public String getExdw() {
                return exdw;
            }

            public void setExdw(String exdw) {
                this.exdw = exdw;
            }

            public Integer getLinkType() {
                return linkType;
            }

            public void setLinkType(Integer linkType) {
                this.linkType = linkType;
            }

            public Integer getMultiAwardFlag() {
                return multiAwardFlag;
            }

            public void setMultiAwardFlag(Integer multiAwardFlag) {
                this.multiAwardFlag = multiAwardFlag;
            }

            public Integer getEnterDetailPageFlag() {
                return enterDetailPageFlag;
            }

            public void setEnterDetailPageFlag(Integer enterDetailPageFlag) {
                this.enterDetailPageFlag = enterDetailPageFlag;
            }

            public Integer getAdClickType() {
                return adClickType;
            }

            public void setAdClickType(Integer adClickType) {
                this.adClickType = adClickType;
            }

            public Integer getAdClickNum() {
                return adClickNum;
            }

            public void setAdClickNum(Integer adClickNum) {
                this.adClickNum = adClickNum;
            }

            /**
             * Returns the boxed value directly, so boolean b = task.isNeedSliding() throws
             * NullPointerException when the field was never set.
             */
            public Boolean isNeedSliding() {
                return needSliding;
            }

            public void setNeedSliding(Boolean needSliding) {
                this.needSliding = needSliding;
            }

            public Integer getMonitorDuration() {
                return monitorDuration;
            }

            public void setMonitorDuration(Integer monitorDuration) {
                this.monitorDuration = monitorDuration;
            }

            public Boolean isMonitorUrl() {
                return monitorUrl;
            }

            public void setMonitorUrl(Boolean monitorUrl) {
                this.monitorUrl = monitorUrl;
            }

            public Object getScene() {
                return scene;
            }

            public void setScene(Object scene) {
                this.scene = scene;
            }

            public TrackingDTO getTracking() {
                return tracking;
            }

            public void setTracking(TrackingDTO tracking) {
                this.tracking = tracking;
            }

            public Object getLearnVideoUrl() {
                return learnVideoUrl;
            }

            public void setLearnVideoUrl(Object learnVideoUrl) {
                this.learnVideoUrl = learnVideoUrl;
            }

            public Integer getWeight() {
                return weight;
            }

            /**
             * Accepts null, which clears the weight.
             */
            public void setWeight(Integer weight) {
                this.weight = weight;
            }

            /**
             * Alipay settings for a task; only version is typed, and the rest are Object, holding
             * null or any type.
             */
            public static class AlipayConfigDTO {
                /**
                 * version : 0
                 * appId1 : null
                 * appId2 : null
                 * appId3 : null
                 * path : null
                 * refreshTime : null
                 * needRefresh : null
                 */

                private Integer version;
                /**
                 * The three appId fields are separate slots with no order or fallback among them
                 * in this class.
                 */
                private Object appId1;
                private Object appId2;
                private Object appId3;
                private Object path;
                /**
                 * If Gson fills these, a JSON number in an Object field becomes a Double, so 30
                 * reads back as 30.0, and true becomes a Boolean.
                 */
                private Object refreshTime;
                private Object needRefresh;

                public Integer getVersion() {
                    return version;
                }

                public void setVersion(Integer version) {
                    this.version = version;
                }

                public Object getAppId1() {
                    return appId1;
                }

                public void setAppId1(Object appId1) {
                    this.appId1 = appId1;
                }

                public Object getAppId2() {
                    return appId2;
                }

                public void setAppId2(Object appId2) {
                    this.appId2 = appId2;
                }

                public Object getAppId3() {
                    return appId3;
                }

                public void setAppId3(Object appId3) {
                    this.appId3 = appId3;
                }

                public Object getPath() {
                    return path;
                }

                public void setPath(Object path) {
                    this.path = path;
                }

                public Object getRefreshTime() {
                    return refreshTime;
                }

                public void setRefreshTime(Object refreshTime) {
                    this.refreshTime = refreshTime;
                }

                public Object getNeedRefresh() {
                    return needRefresh;
                }

                public void setNeedRefresh(Object needRefresh) {
                    this.needRefresh = needRefresh;
                }
            }

            /**
             * Tracking details attached to a task; most values are Strings, including price, and
             * only taskReward is a primitive double.
             */
            public static class TrackingDTO {

                /**
                 * Object, so its shape is not fixed here.
                 */
                private Object applySence;
                /**
                 * Held separately from the outer task's taskId; nothing here keeps the two equal.
                 */
                private String taskId;
                /**
                 * A String, so numeric use needs parsing: Double.parseDouble("1.50") gives 1.5,
                 * while a null or non-numeric value throws.
                 */
                private String price;
                private String taskName;
                private String taskType;
                private String taskSubType;
                /**
                 * taskTab, the label fields and taskGroup are free text, and no set of allowed
                 * values is enforced.
                 */
                private String taskTab;
                private String taskTypeLabel;
                private String taskSubTypeLabel;
                private String taskGroup;
                /**
                 * Defaults to 0.0 when absent; taskRewardUnit is a separate String field that may
                 * be null even when this is nonzero.
                 */
                private double taskReward;
                private String taskSourceTb;
                private String taskRewardUnit;
                private String adSource;

                public Object getApplySence() {
                    return applySence;
                }

                public void setApplySence(Object applySence) {
                    this.applySence = applySence;
                }

                public String getTaskId() {
                    return taskId;
                }

                public void setTaskId(String taskId) {
                    this.taskId = taskId;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getTaskName() {
                    return taskName;
                }

                public void setTaskName(String taskName) {
                    this.taskName = taskName;
                }

                public String getTaskType() {
                    return taskType;
                }

                public void setTaskType(String taskType) {
                    this.taskType = taskType;
                }

                public String getTaskSubType() {
                    return taskSubType;
                }

                public void setTaskSubType(String taskSubType) {
                    this.taskSubType = taskSubType;
                }

                public String getTaskTab() {
                    return taskTab;
                }

                public void setTaskTab(String taskTab) {
                    this.taskTab = taskTab;
                }

                public String getTaskTypeLabel() {
                    return taskTypeLabel;
                }

                public void setTaskTypeLabel(String taskTypeLabel) {
                    this.taskTypeLabel = taskTypeLabel;
                }

                public String getTaskSubTypeLabel() {
                    return taskSubTypeLabel;
                }

                public void setTaskSubTypeLabel(String taskSubTypeLabel) {
                    this.taskSubTypeLabel = taskSubTypeLabel;
                }

                public String getTaskGroup() {
                    return taskGroup;
                }

                public void setTaskGroup(String taskGroup) {
                    this.taskGroup = taskGroup;
                }

                public double getTaskReward() {
                    return taskReward;
                }

                public void setTaskReward(double taskReward) {
                    this.taskReward = taskReward;
                }

                public String getTaskSourceTb() {
                    return taskSourceTb;
                }

                public void setTaskSourceTb(String taskSourceTb) {
                    this.taskSourceTb = taskSourceTb;
                }

                public String getTaskRewardUnit() {
                    return taskRewardUnit;
                }

                public void setTaskRewardUnit(String taskRewardUnit) {
                    this.taskRewardUnit = taskRewardUnit;
                }

                public String getAdSource() {
                    return adSource;
                }

                /**
                 * Plain setter like the rest, with no trimming or validation.
                 */
                public void setAdSource(String adSource) {
                    this.adSource = adSource;
                }
            }
        }
    }
}
