/*
 * Holds one expense record in the fees table for ORMLite, covering general fees plus fuel details
 * such as amount added, price, oil grade, mileage and remaining fuel, and trip locations. Most
 * fields are private and reached through a plain getter and setter with no validation or
 * conversion; userToken is also public. Fee, add and valid dates are each stored twice, as a
 * string column and a Date column, and the setters never derive one from the other, so callers
 * must fill both. Every column allows null, while primitive int and float fields read 0 on a fresh
 * object.
 */
package cn.valritor.android.domain.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 费用
 */
@DatabaseTable(tableName = "fees")
public class FeeEntity extends Entity {

    /**
     * Mapped to its own column, separate from remark, but this class declares no getter or setter
     * for it.
     */
    @DatabaseField(canBeNull = true, columnName = "remark1", dataType = DataType.STRING)
    private String remark1;

    /**
     * Primitive int, so a fee not linked to a violation reads 0, which cannot be told apart from
     * an id of 0.
     */
    @DatabaseField(canBeNull = true, columnName = "violation_id", dataType = DataType.INTEGER)
    private int violationId;

    /**
     * 同步字段
     */
    @DatabaseField(canBeNull = true, columnName = "sync_flag", dataType = DataType.INTEGER)
    private int syncFlag;

    /**
     * 所属车
     */
    @DatabaseField(canBeNull = true, columnName = "car_id", dataType = DataType.INTEGER)
    private int carId;

    /**
     * Public and also behind accessors, unlike the other private fields here; nullable, unlike the
     * user_token column in CarEntity.
     */
    @DatabaseField(canBeNull = true, columnName = "user_token", dataType = DataType.STRING)
    public String userToken;

    /**
     * 费用类型
     */
    @DatabaseField(canBeNull = true, columnName = "fee_type", dataType = DataType.INTEGER)
    private int feeType;

    /**
     * 费用名称
     */
    @DatabaseField(canBeNull = true, columnName = "fee_name", dataType = DataType.STRING)
    private String feeName;

    /**
     * 费用日期
     */
    @DatabaseField(canBeNull = true, columnName = "fee_date", dataType = DataType.STRING)
    private String feeDate;

    /**
     * Date form of feeDate; setFeeDate and setFeeDateTime are independent, so both must be set to
     * keep the string and Date views of the same day in step.
     */
    @DatabaseField(canBeNull = true, columnName = "fee_date_time", dataType = DataType.DATE)
    private Date feeDateTime;

    /**
     * String counterpart of addDateTime, written only by setAddDate.
     */
    @DatabaseField(canBeNull = true, columnName = "add_date", dataType = DataType.STRING)
    private String addDate;

    @DatabaseField(canBeNull = true, columnName = "add_date_time", dataType = DataType.DATE)
    private Date addDateTime;

    /**
     * Date counterpart of validDate; as with the other pairs, the two are never synchronised here.
     */
    @DatabaseField(canBeNull = true, columnName = "valid_date_time", dataType = DataType.DATE)
    private Date validDateTime;

    /**
     * Field beforeOrNext maps to the column is_before_or_after; ORMLite queries must use the
     * column name, not the field name.
     */
    @DatabaseField(canBeNull = true, columnName = "is_before_or_after", dataType = DataType.INTEGER)
    private int beforeOrNext;

    /**
     * Free text; no fixed set of values is enforced.
     */
    @DatabaseField(canBeNull = true, columnName = "duty", dataType = DataType.STRING)
    private String duty;

    /**
     * 费用所属月份
     */
    @DatabaseField(canBeNull = true, columnName = "fee_month", dataType = DataType.STRING)
    private String feeMonth;

    /**
     * 当前油量
     */
    @DatabaseField(canBeNull = true, columnName = "fuel", dataType = DataType.BIG_DECIMAL)
    private BigDecimal fuel;

    /**
     * Stored separately from feeMonth; nothing here derives one from the other.
     */
    @DatabaseField(canBeNull = true, columnName = "month_name", dataType = DataType.STRING)
    private String monthName;

    /**
     * 行驶公里数
     */
    @DatabaseField(canBeNull = true, columnName = "mileage", dataType = DataType.FLOAT)
    private float mileage;

    /**
     * 加油量
     */
    @DatabaseField(canBeNull = true, columnName = "youliang", dataType = DataType.BIG_DECIMAL)
    private BigDecimal youliang;

    /**
     * 油品
     */
    @DatabaseField(canBeNull = true, columnName = "oil_label", dataType = DataType.STRING)
    private String oilLabel;

    /**
     * 油价
     */
    @DatabaseField(canBeNull = true, columnName = "price", dataType = DataType.STRING)
    private String price;

    /**
     * 地点
     */
    @DatabaseField(canBeNull = true, columnName = "address", dataType = DataType.STRING)
    private String address;

    /**
     * 当前地址
     */
    @DatabaseField(canBeNull = true, columnName = "current_address", dataType = DataType.STRING)
    private String currentAddress;

    /**
     * 当前经纬度
     */
    @DatabaseField(canBeNull = true, columnName = "current_longitude", dataType = DataType.STRING)
    private String currentLongitude;

    /**
     * 当前经纬度
     */
    @DatabaseField(canBeNull = true, columnName = "current_latitude", dataType = DataType.STRING)
    private String currentLatitude;

    /**
     * 目标地址
     */
    @DatabaseField(canBeNull = true, columnName = "target_address", dataType = DataType.STRING)
    private String targetAddress;

    /**
     * 目标经纬度
     */
    @DatabaseField(canBeNull = true, columnName = "target_longitude", dataType = DataType.STRING)
    private String targetLongitude;

    /**
     * 目标经纬度
     */
    @DatabaseField(canBeNull = true, columnName = "target_latitude", dataType = DataType.STRING)
    private String targetLatitude;

    /**
     * 经纬度
     */
    @DatabaseField(canBeNull = true, columnName = "longitude", dataType = DataType.STRING)
    private String longitude;

    /**
     * Paired with longitude; coordinates are strings, so parse them before doing any arithmetic,
     * and an unparsable value is stored as is.
     */
    @DatabaseField(canBeNull = true, columnName = "latitude", dataType = DataType.STRING)
    private String latitude;

    /**
     * General note column, separate from remark1.
     */
    @DatabaseField(canBeNull = true, columnName = "remark", dataType = DataType.STRING)
    private String remark;

    @DatabaseField(canBeNull = true, columnName = "point", dataType = DataType.STRING)
    private String point;

    /**
     * String counterpart of validDateTime.
     */
    @DatabaseField(canBeNull = true, columnName = "valid_date", dataType = DataType.STRING)
    private String validDate;

    @DatabaseField(canBeNull = true, columnName = "company_name", dataType = DataType.STRING)
    private String companyName;

    /**
     * BigDecimal avoids binary rounding, unlike mileage, which is a float; mixing the two needs an
     * explicit conversion, and BigDecimal.valueOf(12.3f) gives 12.300000190734863 because the
     * float widens to double first.
     */
    @DatabaseField(canBeNull = true, columnName = "distance", dataType = DataType.BIG_DECIMAL)
    private BigDecimal distance;

    /**
     * Stored as a BigDecimal amount, while the related remainingOilRate is a string.
     */
    @DatabaseField(canBeNull = true, columnName = "remaining_oil", dataType = DataType.BIG_DECIMAL)
    private BigDecimal remainingOil;

    /**
     * String, not a number, even though remainingOil beside it is a BigDecimal; parse before
     * comparing or computing.
     */
    @DatabaseField(canBeNull = true, columnName = "remaining_oil_rate", dataType = DataType.STRING)
    private String remainingOilRate;

    /**
     * Total amount as BigDecimal; compare with compareTo, because equals also compares scale, so
     * 10.0 and 10.00 are not equal under equals.
     */
    @DatabaseField(canBeNull = true, columnName = "fee_sum", dataType = DataType.BIG_DECIMAL)
    private BigDecimal feeSum;

    /**
     * 是否已被删除
     */
    @DatabaseField(canBeNull = true, columnName = "is_del", dataType = DataType.INTEGER)
    private int del;

    public String getRemainingOilRate() {
        return remainingOilRate;
    }

    /**
     * Sets the inherited id directly, giving an instance that carries only a key, with every other
     * field left at its default.
     */
    public FeeEntity(long id) {
        this.id = id;
    }

    /**
     * No-argument constructor ORMLite needs to create instances when reading rows; once the long
     * constructor exists Java adds no default one, so removing this breaks loading.
     */
    public FeeEntity() {

    }

    /**
     * Public setter for the inherited id; CarEntity and UserEntity declare none.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setRemainingOilRate(String remainingOilRate) {
        this.remainingOilRate = remainingOilRate;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public int getBeforeOrNext() {
        return beforeOrNext;
    }

    public void setBeforeOrNext(int beforeOrNext) {
        this.beforeOrNext = beforeOrNext;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public String getFeeName() {
        return feeName;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public String getFeeDate() {
        return feeDate;
    }

    public void setFeeDate(String feeDate) {
        this.feeDate = feeDate;
    }

    public Date getFeeDateTime() {
        return feeDateTime;
    }

    public void setFeeDateTime(Date feeDateTime) {
        this.feeDateTime = feeDateTime;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public Date getAddDateTime() {
        return addDateTime;
    }

    public void setAddDateTime(Date addDateTime) {
        this.addDateTime = addDateTime;
    }

    public Date getValidDateTime() {
        return validDateTime;
    }

    public void setValidDateTime(Date validDateTime) {
        this.validDateTime = validDateTime;
    }

    public String getFeeMonth() {
        return feeMonth;
    }

    public void setFeeMonth(String feeMonth) {
        this.feeMonth = feeMonth;
    }

    public BigDecimal getFuel() {
        return fuel;
    }

    public void setFuel(BigDecimal fuel) {
        this.fuel = fuel;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    /**
     * Float, so fractional values carry binary rounding, e.g. 0.1f is held as about 0.100000001.
     */
    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    /**
     * Amount of fuel added, kept as BigDecimal like fuel and remainingOil.
     */
    public BigDecimal getYouliang() {
        return youliang;
    }

    public void setYouliang(BigDecimal youliang) {
        this.youliang = youliang;
    }

    /**
     * Price is text, so computing a cost from it and youliang requires parsing it into a number
     * first.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddDate() {
        return addDate;
    }

    public int getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(int syncFlag) {
        this.syncFlag = syncFlag;
    }

    public BigDecimal getDistance() {
        return distance;
    }

    public void setDistance(BigDecimal distance) {
        this.distance = distance;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getOilLabel() {
        return oilLabel;
    }

    public void setOilLabel(String oilLabel) {
        this.oilLabel = oilLabel;
    }

    public BigDecimal getRemainingOil() {
        return remainingOil;
    }

    public void setRemainingOil(BigDecimal remainingOil) {
        this.remainingOil = remainingOil;
    }

    public BigDecimal getFeeSum() {
        return feeSum;
    }

    public void setFeeSum(BigDecimal feeSum) {
        this.feeSum = feeSum;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public String getCurrentLongitude() {
        return currentLongitude;
    }

    public void setCurrentLongitude(String currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    public String getCurrentLatitude() {
        return currentLatitude;
    }

    public void setCurrentLatitude(String currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getTargetAddress() {
        return targetAddress;
    }

    public void setTargetAddress(String targetAddress) {
        this.targetAddress = targetAddress;
    }

    public String getTargetLongitude() {
        return targetLongitude;
    }

    public void setTargetLongitude(String targetLongitude) {
        this.targetLongitude = targetLongitude;
    }

    public String getTargetLatitude() {
        return targetLatitude;
    }

    public void setTargetLatitude(String targetLatitude) {
        this.targetLatitude = targetLatitude;
    }

    /**
     * An int rather than a boolean; reads 0 on a new object.
     */
    public int getDel() {
        return del;
    }

    public void setDel(int del) {
        this.del = del;
    }

    public int getViolationId() {
        return violationId;
    }

    public void setViolationId(int violationId) {
        this.violationId = violationId;
    }
}
