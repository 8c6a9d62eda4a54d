/*
 * Describes one car row in the car_infos table for ORMLite: each annotated field maps to a column,
 * and the getters and setters only read and write those fields without checks or conversion. Most
 * fields are public, so code can use either the field or its accessor and both see the same value.
 * Dates such as buy_time, check_date and limitation_date are kept as plain strings, and the
 * integer flags read 0 on a new object. Only user_token is declared with canBeNull = false; every
 * other column allows null.
 */
package cn.valritor.android.domain.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 车关联信息
 */

@DatabaseTable(tableName = "car_infos")
public class CarEntity extends Entity {

    /**
     * 车Id
     */
    @DatabaseField(columnName = "car_id", dataType = DataType.INTEGER, canBeNull = true)
    public int carId;

    /**
     * 同步字段
     */
    @DatabaseField(columnName = "sync_flag", dataType = DataType.INTEGER, canBeNull = true)
    public int syncFlag;

    /**
     * 检验日期
     */
    @DatabaseField(canBeNull = true, columnName = "check_date", dataType = DataType.STRING)
    public String inspectionTime;

    /**
     * 默认车
     */
    @DatabaseField(columnName = "is_default", dataType = DataType.INTEGER, canBeNull = true)
    public int defaultFlag;

    /**
     * 删除 is_delete
     */
    @DatabaseField(canBeNull = true, columnName = "is_delete", dataType = DataType.INTEGER)
    public int deleteFlag;

    /**
     * 车牌
     */
    @DatabaseField(columnName = "car_license", dataType = DataType.STRING, canBeNull = true)
    public String carLicense;
    /**
     * 车昵称
     */
    @DatabaseField(columnName = "car_name", dataType = DataType.STRING, canBeNull = true)
    public String carName;


    /**
     * 车型图标
     */
    @DatabaseField(columnName = "car_logo_image_url", dataType = DataType.STRING, canBeNull = true)
    public String carLogoImageUrl;

    /**
     * 品牌id
     */
    @DatabaseField(columnName = "brand_id", dataType = DataType.STRING, canBeNull = true)
    public String brandId;

    /**
     * Stored as its own column next to modelName; nothing in this class derives one from the
     * other, so each must be set separately.
     */
    @DatabaseField(columnName = "root_model_name", dataType = DataType.STRING, canBeNull = true)
    public String rootModelName;

    /**
     * 车型名字
     */
    @DatabaseField(columnName = "model_name", dataType = DataType.STRING, canBeNull = true)
    public String modelName;

    /**
     * Likewise independent of seriesName; setting one leaves the other unchanged.
     */
    @DatabaseField(columnName = "root_series_name", dataType = DataType.STRING, canBeNull = true)
    public String rootSeriesName;

    /**
     * 车型id
     */
    @DatabaseField(columnName = "model_id", dataType = DataType.STRING, canBeNull = true)
    public String modelId;

    /**
     * Text column kept beside the text brandId; the class does not check that the name matches the
     * id.
     */
    @DatabaseField(columnName = "brand_name", dataType = DataType.STRING, canBeNull = true)
    public String brandName;


    /**
     * 系名字
     */
    @DatabaseField(columnName = "series_name", dataType = DataType.STRING, canBeNull = true)
    public String seriesName;

    /**
     * Kept as a string, like brandId and modelId, even though carId is an int; the class does no
     * numeric conversion between them.
     */
    @DatabaseField(columnName = "series_id", dataType = DataType.STRING, canBeNull = true)
    public String seriesId;


    /**
     * 车型图
     */
    @DatabaseField(columnName = "series_image", dataType = DataType.STRING, canBeNull = true)
    public String seriesImage;


    /**
     * 购车时间
     */
    @DatabaseField(columnName = "buy_time", dataType = DataType.STRING, canBeNull = true)
    public String buyTime;

    /**
     * A string column rather than a number, so any arithmetic on consumption must parse it first,
     * and an empty or non-numeric value is not rejected here.
     */
    @DatabaseField(columnName = "fuel_consumption", dataType = DataType.STRING, canBeNull = true)
    public String fuelConsumption;

    /**
     * Also stored as text; no unit or format is enforced by this class.
     */
    @DatabaseField(columnName = "oil_box", dataType = DataType.STRING, canBeNull = true)
    public String oilBox;
    /**
     * 备注
     */
    @DatabaseField(columnName = "remark", dataType = DataType.STRING, canBeNull = true)
    public String remark;

    /**
     * The only column here declared with canBeNull = false, so a car must have its userToken set
     * before it is saved.
     */
    @DatabaseField(canBeNull = false, columnName = "user_token", dataType = DataType.STRING)
    public String userToken;

    /**
     * 行驶证有效期
     */
    @DatabaseField(canBeNull = true, columnName = "limitation_date", dataType = DataType.STRING)
    public String limitationDate;

    /**
     * 行驶证是否在有效期内
     */
    @DatabaseField(columnName = "limitation_flag", dataType = DataType.INTEGER, canBeNull = true)
    public int limitationFlag;

    /**
     * 发动机编号
     */
    @DatabaseField(canBeNull = true, columnName = "engine_no", dataType = DataType.STRING)
    private String engineNo;
    /**
     * Private, unlike engineNumber, so only getEngine and setEngine reach it; engine_no, engine
     * and engine_number are three separate columns and none is copied into another.
     */
    @DatabaseField(canBeNull = true, columnName = "engine", dataType = DataType.STRING)
    private String engine;

    /**
     * 发动机机体号
     */
    @DatabaseField(canBeNull = true, columnName = "engine_number", dataType = DataType.STRING)
    public String engineNumber;
    /**
     * Private like engine and engineNo; frame_no, frame and frame_number are independent columns,
     * so setting one leaves the other two unchanged.
     */
    @DatabaseField(canBeNull = true, columnName = "frame_no", dataType = DataType.STRING)
    private String frameNo;
    /**
     * Reached only through getFrame and setFrame.
     */
    @DatabaseField(canBeNull = true, columnName = "frame", dataType = DataType.STRING)
    private String frame;

    /**
     * 车架号编号
     */
    @DatabaseField(canBeNull = true, columnName = "frame_number", dataType = DataType.STRING)
    public String frameNumber;
    /**
     * Same pattern as the engine and frame groups: regist_no, regist and regist_number are stored
     * separately and never synchronised by this class.
     */
    @DatabaseField(canBeNull = true, columnName = "regist_no", dataType = DataType.STRING)
    private String registNo;
    /**
     * Reached only through getRegist and setRegist.
     */
    @DatabaseField(canBeNull = true, columnName = "regist", dataType = DataType.STRING)
    private String regist;

    /**
     * 注册编号
     */
    @DatabaseField(canBeNull = true, columnName = "regist_number", dataType = DataType.STRING)
    public String registNumber;

    /**
     * Alias accessor: reads inspectionTime, the field mapped to the check_date column, so
     * getCheckDate and getInspectionTime always return the same value.
     */
    public String getCheckDate() {
        return inspectionTime;
    }

    /**
     * Writes inspectionTime; a later setInspectionTime overwrites what this stored, and the
     * reverse holds too.
     */
    public void setCheckDate(String checkDate) {
        this.inspectionTime = checkDate;
    }

    /**
     * Returns the raw string; whether the date has passed is not computed here but held separately
     * in limitationFlag.
     */
    public String getLimitationDate() {
        return limitationDate;
    }

    public void setLimitationDate(String limitationDate) {
        this.limitationDate = limitationDate;
    }

    public int getLimitationFlag() {
        return limitationFlag;
    }

    /**
     * Does not look at limitationDate, so the caller must keep the flag and the date consistent.
     */
    public void setLimitationFlag(int limitationFlag) {
        this.limitationFlag = limitationFlag;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    /**
     * Primitive int, so a car never given an id reports 0 rather than null.
     */
    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getCarLicense() {
        return carLicense;
    }

    public void setCarLicense(String carLicense) {
        this.carLicense = carLicense;
    }

    public String getRootModelName() {
        return rootModelName;
    }

    public void setRootModelName(String rootModelName) {
        this.rootModelName = rootModelName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getRootSeriesName() {
        return rootSeriesName;
    }

    public void setRootSeriesName(String rootSeriesName) {
        this.rootSeriesName = rootSeriesName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesImage() {
        return seriesImage;
    }

    public void setSeriesImage(String seriesImage) {
        this.seriesImage = seriesImage;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * Reads 0 until set; the class attaches no meaning to particular values.
     */
    public int getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(int syncFlag) {
        this.syncFlag = syncFlag;
    }

    /**
     * A plain int, not a boolean; the class enforces no uniqueness of this flag across cars.
     */
    public int getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    /**
     * Only records the flag; setting it does not remove the row from car_infos.
     */
    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getCarLogoImageUrl() {
        return carLogoImageUrl;
    }

    public void setCarLogoImageUrl(String carLogoImageUrl) {
        this.carLogoImageUrl = carLogoImageUrl;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getFuelConsumption() {
        return fuelConsumption;
    }

    public void setFuelConsumption(String fuelConsumption) {
        this.fuelConsumption = fuelConsumption;
    }

    public String getOilBox() {
        return oilBox;
    }

    public void setOilBox(String oilBox) {
        this.oilBox = oilBox;
    }

    /**
     * Same field as getCheckDate, under the field's own name.
     */
    public String getInspectionTime() {
        return inspectionTime;
    }

    public void setInspectionTime(String inspectionTime) {
        this.inspectionTime = inspectionTime;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    /**
     * Public field, unlike engine and engineNo; this getter and direct field access see the same
     * value.
     */
    public String getEngineNumber() {
        return engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public String getFrameNo() {
        return frameNo;
    }

    public void setFrameNo(String frameNo) {
        this.frameNo = frameNo;
    }

    /**
     * Public like engineNumber and registNumber, whereas the frame and frameNo siblings are
     * private.
     */
    public String getFrameNumber() {
        return frameNumber;
    }

    public void setFrameNumber(String frameNumber) {
        this.frameNumber = frameNumber;
    }

    public String getRegist() {
        return regist;
    }

    public void setRegist(String regist) {
        this.regist = regist;
    }

    public String getRegistNo() {
        return registNo;
    }

    public void setRegistNo(String registNo) {
        this.registNo = registNo;
    }

    /**
     * Returns regist_number only; regist and registNo are not consulted.
     */
    public String getRegistNumber() {
        return registNumber;
    }

    public void setRegistNumber(String registNumber) {
        this.registNumber = registNumber;
    }
}
