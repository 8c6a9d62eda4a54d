/*
 * Serializable model of one user car, holding identity, model and brand details, status flags and
 * registration numbers. Its fields are public and also exposed through getters and setters, and
 * both paths read and write the same value. Two spots add behaviour: getOilBox() falls back to
 * "60" when no value is set, and getCheckDate()/setCheckDate() are aliases for inspectionTime.
 * Engine, frame and registration data sit in three separate field groups, and no code links them.
 */
package cn.valritor.android.models;

import java.io.Serializable;

public class Car implements Serializable {
	/**
	 * Fixed at 1, so serialized cars stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Long, so unlike the int flags it may be null.
	 */
	public Long id;// 主键
	public String userToken;// 用户ID
	public String carLicense;// 车牌号
	public int limitationFlag;  //限行标志：0：不限制；1：限行，默认为0
	public String limitationDate; //限行日期，如果不是限行日期，为空
	public String rootModelName;// 家族名称(宝马7系给的品牌家族)
	public String seriesName;// 车型名称(宝马760Li给的车型名称)
	public String brandName;// 品牌名称(品牌基本信息)
	public String rootSeriesName;// 主车系图标
	public String seriesImage;// 车型图标
	public String modelName;// 版本名称
	public String buyTime;// 购买日期
	public String remark;// 备注
	public String seriesId;// 车型id
	public String key;// 子品牌
	public String modelId;// 版型ID
	public String fuelConsumption;// 百公里油耗
	public String oilBox;// 车辆油箱容量
	public String brandId;// 品牌ID
	/**
	 * Also reached through getCheckDate()/setCheckDate(); both pairs share this one field.
	 */
	public String inspectionTime;

	public int syncFlag;// 删除同步标记：1：删除，0：未删除，默认为0
	public int defaultFlag;// 默认标志：0：默认车辆，1：非默认车辆
	public int deleteFlag;// 删除标志：0：未删除，1：删除，默认为0
	public String carLogoImageUrl;
	/**
	 * The explicit null matches Java's default; these three public fields are separate from the
	 * private engineNo, frameNo and registNo below.
	 */
	public String engineNumber = null;
	public String frameNumber = null;
	public String registNumber = null;

	/**
	 * Alias for getInspectionTime().
	 */
	public String getCheckDate() {
		return inspectionTime;
	}

	public void setCheckDate(String checkDate) {
		this.inspectionTime = checkDate;
	}

	public int getLimitationFlag() {
		return limitationFlag;
	}

	public void setLimitationFlag(int limitationFlag) {
		this.limitationFlag = limitationFlag;
	}

	public String getLimitationDate() {
		return limitationDate;
	}

	public void setLimitationDate(String limitationDate) {
		this.limitationDate = limitationDate;
	}

	/**
	 * Returns the boxed id, so it may be null, and unboxing it into a long would then throw.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public int getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}

	public int getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(int defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public int getDeleteFlag() {
		return deleteFlag;
	}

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

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	/**
	 * Kept as a string; nothing here checks that it parses as a number.
	 */
	public String getFuelConsumption() {
		return fuelConsumption;
	}

	public void setFuelConsumption(String fuelConsumption) {
		this.fuelConsumption = fuelConsumption;
	}

	/**
	 * Only null is replaced by "60"; an empty string is returned as it is, and the field itself
	 * stays null.
	 */
	public String getOilBox() {
		if (oilBox == null) {
			return "60";
		}
		return oilBox;
	}

	public void setOilBox(String oilBox) {
		this.oilBox = oilBox;
	}

	public String getInspectionTime() {
		return inspectionTime;
	}

	public void setInspectionTime(String inspectionTime) {
		this.inspectionTime = inspectionTime;
	}

	/**
	 * Static accessor for the serialization id; it returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Private, so reachable only through their getters and setters; nothing here copies values
	 * between these and the public *Number fields.
	 */
	private String engine;
	private String engineNo;
	private String frame;
	private String frameNo;
	private String regist;
	private String registNo;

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

	public String getRegistNumber() {
		return registNumber;
	}

	public void setRegistNumber(String registNumber) {
		this.registNumber = registNumber;
	}
}
