/*
 * Gson model for a JSON response: an envelope of data, msg and status, where data holds per-task
 * counters, step remarks, a finish button and a nested task that itself carries a tracking block.
 * Gson fills the fields by reflection using the keys in the @SerializedName annotations, and the
 * getters and setters only read or assign a field with no checks. A key that is absent leaves
 * reference fields null and primitive fields at 0 or false. Fields typed Object take whatever JSON
 * shape arrives, so callers must test the runtime type before they use them.
 */
package com.sytezo.core.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level response type; callers usually check status and msg, then go through getData() to
 * reach the task.
 */
public class TaskDetailBean {
    /**
     * Null when the response has no "data" key or sends it as JSON null, so getData().getTask()
     * needs a null check at each step.
     */
    @SerializedName(value = "data")
    private DataBean data;
    @SerializedName(value = "msg")
    private String msg;
    /**
     * A missing or null "status" leaves 0, so 0 cannot tell an absent status from a sent 0; a
     * value outside int range makes Gson throw while parsing.
     */
    @SerializedName(value = "status")
    private int status;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Progress block for one task. clickNum, description, ifFinish, ifStart, taskConfigId and
     * taskId also appear in TaskBean as separate fields, and nothing here keeps the two copies in
     * step.
     */
    public static class DataBean {
        /**
         * Paired with clickNumHad below; no code relates the two counts, so any comparison such as
         * remaining = clickNum - clickNumHad is left to callers.
         */
        @SerializedName(value = "clickNum")
        private int clickNum;
        @SerializedName(value = "clickNumHad")
        private int clickNumHad;
        @SerializedName(value = "description")
        private String description;
        /**
         * Int flag kept exactly as sent; no shown code maps it to a boolean.
         */
        @SerializedName(value = "detailPageAutoJump")
        private int detailPageAutoJump;
        /**
         * Nested object; null when the JSON leaves it out.
         */
        @SerializedName(value = "finishButton")
        private FinishButtonBean finishButton;
        @SerializedName(value = "ifFinish")
        private int ifFinish;
        @SerializedName(value = "ifStart")
        private int ifStart;
        /**
         * Gson reads the List<StepRemarkBean> element type from the field declaration and builds a
         * list of StepRemarkBean; a "[]" gives an empty list, while a missing key gives null.
         */
        @SerializedName(value = "stepRemark")
        private List<StepRemarkBean> stepRemark;

        /**
         * Declared long so values past 2,147,483,647, such as a 13-digit number, still parse; an
         * int field would make Gson throw on them.
         */
        @SerializedName(value = "sysTime")
        private long sysTime;
        @SerializedName(value = "task")
        private TaskBean task;
        @SerializedName(value = "taskConfigId")
        private int taskConfigId;
        /**
         * A String here, while TrackingBean.taskId is a long, so comparing the two needs a
         * conversion such as String.valueOf.
         */
        @SerializedName(value = "taskId")
        private String taskId;
        /**
         * Step-level counter pair with taskStepClickNumHad, held apart from the task-level
         * clickNum pair above.
         */
        @SerializedName(value = "taskStepClickNum")
        private int taskStepClickNum;
        @SerializedName(value = "taskStepClickNumHad")
        private int taskStepClickNumHad;

        public int getClickNum() {
            return clickNum;
        }

        public int getClickNumHad() {
            return clickNumHad;
        }

        public String getDescription() {
            return description;
        }

        public int getDetailPageAutoJump() {
            return detailPageAutoJump;
        }

        public FinishButtonBean getFinishButton() {
            return finishButton;
        }

        public int getIfFinish() {
            return ifFinish;
        }

        public int getIfStart() {
            return ifStart;
        }

        /**
         * Returns the list the bean holds, not a copy, so changes made through it change this
         * bean.
         */
        public List<StepRemarkBean> getStepRemark() {
            return stepRemark;
        }

        public long getSysTime() {
            return sysTime;
        }

        public TaskBean getTask() {
            return task;
        }

        public int getTaskConfigId() {
            return taskConfigId;
        }

        public String getTaskId() {
            return taskId;
        }

        public int getTaskStepClickNum() {
            return taskStepClickNum;
        }

        public int getTaskStepClickNumHad() {
            return taskStepClickNumHad;
        }

        public void setClickNum(int clickNum) {
            this.clickNum = clickNum;
        }

        public void setClickNumHad(int clickNumHad) {
            this.clickNumHad = clickNumHad;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDetailPageAutoJump(int detailPageAutoJump) {
            this.detailPageAutoJump = detailPageAutoJump;
        }

        public void setFinishButton(FinishButtonBean finishButton) {
            this.finishButton = finishButton;
        }

        public void setIfFinish(int ifFinish) {
            this.ifFinish = ifFinish;
        }

        public void setIfStart(int ifStart) {
            this.ifStart = ifStart;
        }

        /**
         * Stores the caller's list as is; later changes to that list show through getStepRemark().
         */
        public void setStepRemark(List<StepRemarkBean> stepRemark) {
            this.stepRemark = stepRemark;
        }

        public void setSysTime(long sysTime) {
            this.sysTime = sysTime;
        }

        public void setTask(TaskBean task) {
            this.task = task;
        }

        public void setTaskConfigId(int taskConfigId) {
            this.taskConfigId = taskConfigId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setTaskStepClickNum(int taskStepClickNum) {
            this.taskStepClickNum = taskStepClickNum;
        }

        public void setTaskStepClickNumHad(int taskStepClickNumHad) {
            this.taskStepClickNumHad = taskStepClickNumHad;
        }
    }

    /**
     * One entry of the stepRemark list: an int flag and a text note, both as sent.
     */
    public static class StepRemarkBean {
        /**
         * A missing key leaves 0.
         */
        @SerializedName(value = "adClick")
        private int adClick;
        @SerializedName(value = "remark")
        private String remark;

        public int getAdClick() {
            return adClick;
        }

        public String getRemark() {
            return remark;
        }

        public void setAdClick(int adClick) {
            this.adClick = adClick;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * Label and icon for a button; icon has no fixed type.
     */
    public static class FinishButtonBean {
        @SerializedName(value = "icon")
        private Object icon;
        @SerializedName(value = "label")
        private String label;

        public Object getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }

        public void setIcon(Object icon) {
            this.icon = icon;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * Full task description nested in DataBean; it holds the link, price, monitoring settings,
     * config blocks and the tracking data.
     */
    public static class TaskBean {
        @SerializedName(value = "adClickNum")
        private int adClickNum;
        @SerializedName(value = "adClickType")
        private int adClickType;
        /**
         * Like the other Object fields in this class (enterDetailPageFlag, learnVideoUrl, scene,
         * taoBaoConfig, wechatConfig), the runtime type follows the JSON token, so a caller must
         * use instanceof before casting.
         */
        @SerializedName(value = "alipayConfig")
        private Object alipayConfig;
        @SerializedName(value = "budgetTaskBrowsingDuration")
        private int budgetTaskBrowsingDuration;
        @SerializedName(value = "budgetUrl")
        private String budgetUrl;
        @SerializedName(value = "clickNum")
        private int clickNum;
        @SerializedName(value = "description")
        private String description;
        @SerializedName(value = "enterDetailPageFlag")
        private Object enterDetailPageFlag;
        @SerializedName(value = "exdw")
        private String exdw;
        @SerializedName(value = "hapUrl")
        private String hapUrl;
        @SerializedName(value = "ifFinish")
        private int ifFinish;
        @SerializedName(value = "ifStart")
        private int ifStart;
        @SerializedName(value = "learnVideoUrl")
        private Object learnVideoUrl;
        @SerializedName(value = "link")
        private String link;
        /**
         * Int code kept as sent; link, hapUrl and budgetUrl are plain strings with no checks on
         * format.
         */
        @SerializedName(value = "linkType")
        private int linkType;
        @SerializedName(value = "logo")
        private String logo;
        /**
         * Plain int from the JSON; nothing here gives or checks its unit or range.
         */
        @SerializedName(value = "monitorDuration")
        private int monitorDuration;
        /**
         * JSON true or false; a missing key leaves false, which looks the same as a sent false.
         */
        @SerializedName(value = "monitorUrl")
        private boolean monitorUrl;
        @SerializedName(value = "multiAwardFlag")
        private int multiAwardFlag;
        @SerializedName(value = "needSliding")
        private boolean needSliding;
        /**
         * A double here, while TrackingBean.price is a String, so the two cannot be compared
         * without parsing.
         */
        @SerializedName(value = "price")
        private double price;
        @SerializedName(value = "readNum")
        private int readNum;
        @SerializedName(value = "scene")
        private Object scene;
        @SerializedName(value = "subtype")
        private String subtype;
        @SerializedName(value = "taoBaoConfig")
        private Object taoBaoConfig;
        @SerializedName(value = "taskConfigId")
        private int taskConfigId;
        @SerializedName(value = "taskId")
        private String taskId;
        @SerializedName(value = "title")
        private String title;
        @SerializedName(value = "tracking")
        private TrackingBean tracking;
        @SerializedName(value = "type")
        private String type;
        @SerializedName(value = "wechatConfig")
        private Object wechatConfig;
        /**
         * Long so large values parse; a missing key leaves 0.
         */
        @SerializedName(value = "weight")
        private long weight;

        public int getAdClickNum() {
            return adClickNum;
        }

        public int getAdClickType() {
            return adClickType;
        }

        public Object getAlipayConfig() {
            return alipayConfig;
        }

        public int getBudgetTaskBrowsingDuration() {
            return budgetTaskBrowsingDuration;
        }

        public String getBudgetUrl() {
            return budgetUrl;
        }

        public int getClickNum() {
            return clickNum;
        }

        public String getDescription() {
            return description;
        }

        public Object getEnterDetailPageFlag() {
            return enterDetailPageFlag;
        }

        public String getExdw() {
            return exdw;
        }

        public String getHapUrl() {
            return hapUrl;
        }

        public int getIfFinish() {
            return ifFinish;
        }

        public int getIfStart() {
            return ifStart;
        }

        public Object getLearnVideoUrl() {
            return learnVideoUrl;
        }

        public String getLink() {
            return link;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getLogo() {
            return logo;
        }

        public int getMonitorDuration() {
            return monitorDuration;
        }

        public int getMultiAwardFlag() {
            return multiAwardFlag;
        }

        public double getPrice() {
            return price;
        }

        public int getReadNum() {
            return readNum;
        }

        public Object getScene() {
            return scene;
        }

        public String getSubtype() {
            return subtype;
        }

        public Object getTaoBaoConfig() {
            return taoBaoConfig;
        }

        public int getTaskConfigId() {
            return taskConfigId;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getTitle() {
            return title;
        }

        public TrackingBean getTracking() {
            return tracking;
        }

        public String getType() {
            return type;
        }

        public Object getWechatConfig() {
            return wechatConfig;
        }

        public long getWeight() {
            return weight;
        }

        /**
         * Boolean fields use the is-prefix getter form, unlike the int flags such as ifFinish,
         * which keep get.
         */
        public boolean isMonitorUrl() {
            return monitorUrl;
        }

        public boolean isNeedSliding() {
            return needSliding;
        }

        /**
         * The setters below assign the value as given, with no range or null checks.
         */
        public void setAdClickNum(int adClickNum) {
            this.adClickNum = adClickNum;
        }

        public void setAdClickType(int adClickType) {
            this.adClickType = adClickType;
        }

        public void setAlipayConfig(Object alipayConfig) {
            this.alipayConfig = alipayConfig;
        }

        public void setBudgetTaskBrowsingDuration(int budgetTaskBrowsingDuration) {
            this.budgetTaskBrowsingDuration = budgetTaskBrowsingDuration;
        }

        public void setBudgetUrl(String budgetUrl) {
            this.budgetUrl = budgetUrl;
        }

        public void setClickNum(int clickNum) {
            this.clickNum = clickNum;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEnterDetailPageFlag(Object enterDetailPageFlag) {
            this.enterDetailPageFlag = enterDetailPageFlag;
        }

        public void setExdw(String exdw) {
            this.exdw = exdw;
        }

        public void setHapUrl(String hapUrl) {
            this.hapUrl = hapUrl;
        }

        public void setIfFinish(int ifFinish) {
            this.ifFinish = ifFinish;
        }

        public void setIfStart(int ifStart) {
            this.ifStart = ifStart;
        }

        public void setLearnVideoUrl(Object learnVideoUrl) {
            this.learnVideoUrl = learnVideoUrl;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setMonitorDuration(int monitorDuration) {
            this.monitorDuration = monitorDuration;
        }

        public void setMonitorUrl(boolean monitorUrl) {
            this.monitorUrl = monitorUrl;
        }

        public void setMultiAwardFlag(int multiAwardFlag) {
            this.multiAwardFlag = multiAwardFlag;
        }

        public void setNeedSliding(boolean needSliding) {
            this.needSliding = needSliding;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setReadNum(int readNum) {
            this.readNum = readNum;
        }

        public void setScene(Object scene) {
            this.scene = scene;
        }

        public void setSubtype(String subtype) {
            this.subtype = subtype;
        }

        public void setTaoBaoConfig(Object taoBaoConfig) {
            this.taoBaoConfig = taoBaoConfig;
        }

        public void setTaskConfigId(int taskConfigId) {
            this.taskConfigId = taskConfigId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTracking(TrackingBean tracking) {
            this.tracking = tracking;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWechatConfig(Object wechatConfig) {
            this.wechatConfig = wechatConfig;
        }

        public void setWeight(long weight) {
            this.weight = weight;
        }
    }

    /**
     * Tracking block nested in TaskBean; it holds budget, business-line, reward and task-type
     * data.
     */
    public static class TrackingBean {
        @SerializedName(value = "adSource")
        private String adSource;
        /**
         * Typed Object like taskGroup below, so its runtime type follows the JSON token; the key
         * is spelled "applySence" and must match the server's key exactly for Gson to fill it.
         */
        @SerializedName(value = "applySence")
        private Object applySence;
        @SerializedName(value = "budgetCode")
        private String budgetCode;
        /**
         * Int, so a budget id above 2,147,483,647 makes Gson throw while parsing.
         */
        @SerializedName(value = "budgetId")
        private int budgetId;
        @SerializedName(value = "businessLineCode")
        private String businessLineCode;
        /**
         * Kept as text; any math needs parsing first, and a non-numeric string would then fail.
         */
        @SerializedName(value = "price")
        private String price;
        @SerializedName(value = "taskGroup")
        private Object taskGroup;
        /**
         * A long, so a JSON value with a fraction or one outside long range makes Gson throw.
         */
        @SerializedName(value = "taskId")
        private long taskId;
        @SerializedName(value = "taskName")
        private String taskName;
        /**
         * Double, so fractional rewards parse; the unit is a separate string in taskRewardUnit.
         */
        @SerializedName(value = "taskReward")
        private double taskReward;
        @SerializedName(value = "taskRewardUnit")
        private String taskRewardUnit;
        @SerializedName(value = "taskSourceTb")
        private String taskSourceTb;
        @SerializedName(value = "taskSubType")
        private String taskSubType;
        /**
         * Text paired with taskSubType, as taskTypeLabel is with taskType; nothing here checks
         * that a pair is consistent.
         */
        @SerializedName(value = "taskSubTypeLabel")
        private String taskSubTypeLabel;
        @SerializedName(value = "taskTab")
        private String taskTab;
        @SerializedName(value = "taskType")
        private String taskType;
        @SerializedName(value = "taskTypeLabel")
        private String taskTypeLabel;

        public String getAdSource() {
            return adSource;
        }

        public Object getApplySence() {
            return applySence;
        }

        public String getBudgetCode() {
            return budgetCode;
        }

        public int getBudgetId() {
            return budgetId;
        }

        public String getBusinessLineCode() {
            return businessLineCode;
        }

        public String getPrice() {
            return price;
        }

        public Object getTaskGroup() {
            return taskGroup;
        }

        /**
         * Returns a primitive long, 0 when the key was missing, unlike the null that
         * TaskBean.getTaskId() returns in that case.
         */
        public long getTaskId() {
            return taskId;
        }

        public String getTaskName() {
            return taskName;
        }

        public double getTaskReward() {
            return taskReward;
        }

        public String getTaskRewardUnit() {
            return taskRewardUnit;
        }

        public String getTaskSourceTb() {
            return taskSourceTb;
        }

        public String getTaskSubType() {
            return taskSubType;
        }

        public String getTaskSubTypeLabel() {
            return taskSubTypeLabel;
        }

        public String getTaskTab() {
            return taskTab;
        }

        public String getTaskType() {
            return taskType;
        }

        public String getTaskTypeLabel() {
            return taskTypeLabel;
        }

        public void setAdSource(String adSource) {
            this.adSource = adSource;
        }

        public void setApplySence(Object applySence) {
            this.applySence = applySence;
        }

        public void setBudgetCode(String budgetCode) {
            this.budgetCode = budgetCode;
        }

        public void setBudgetId(int budgetId) {
            this.budgetId = budgetId;
        }

        public void setBusinessLineCode(String businessLineCode) {
            this.businessLineCode = businessLineCode;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setTaskGroup(Object taskGroup) {
            this.taskGroup = taskGroup;
        }

        public void setTaskId(long taskId) {
            this.taskId = taskId;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public void setTaskReward(double taskReward) {
            this.taskReward = taskReward;
        }

        public void setTaskRewardUnit(String taskRewardUnit) {
            this.taskRewardUnit = taskRewardUnit;
        }

        public void setTaskSourceTb(String taskSourceTb) {
            this.taskSourceTb = taskSourceTb;
        }

        public void setTaskSubType(String taskSubType) {
            this.taskSubType = taskSubType;
        }

        public void setTaskSubTypeLabel(String taskSubTypeLabel) {
            this.taskSubTypeLabel = taskSubTypeLabel;
        }

        public void setTaskTab(String taskTab) {
            this.taskTab = taskTab;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        public void setTaskTypeLabel(String taskTypeLabel) {
            this.taskTypeLabel = taskTypeLabel;
        }
    }
}
