/*
 * Carries one fee record of a car in public fields, which the setters and getters reach too, so
 * either path changes the same value. Money, mileage and volumes are BigDecimal so sums keep exact
 * decimals, while price, rates, address and coordinates stay as text. It is Serializable with a
 * fixed serialVersionUID, so a Fee can be passed or stored whole.
 */
package cn.valritor.android.models;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A fee of a car (feeType 1 fuel, 2 maintenance, 3 insurance), as screens see a fees row.
 */
public class Fee implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Long, so it is null until the record has an id.
	 */
	public Long id;
	/**
	 * In a restored backup this holds the car's id at backup time.
	 */
	public int carId;
	public int feeType;
	public String feeName;
	public Date feeDate;
	/**
	 * May be null; IndexData skips a fee with a null sum when it adds up fill money.
	 */
	public BigDecimal feeSum;
	/**
	 * IndexData subtracts the oldest fill's mileage from the newest fill's mileage to get the km
	 * covered.
	 */
	public BigDecimal mileage;// 里程(公里)
	public String price;
	public BigDecimal youliang;// 加油量(升)
	public String oilLabel;
	public BigDecimal distance;
	public BigDecimal fuel;
	public BigDecimal remainingOil;
	/**
	 * Kept as text, unlike remainingOil, which is a BigDecimal.
	 */
	public String remainingOilRate;
	public String remark;
	public String address;
	public String addressDetail;
	/**
	 * The coordinates are strings here, while Address keeps them as Double.
	 */
	public String latitude;
	public String longitude;
	public String companyName;

	public void setId(Long id) {
		this.id = id;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}

	public void setFeeName(String feeName) {
		this.feeName = feeName;
	}

	public Date getFeeDate() {
		return feeDate;
	}

	public void setFeeDate(Date feeDate) {
		this.feeDate = feeDate;
	}

	public BigDecimal getFeeSum() {
		return feeSum;
	}

	public void setFeeSum(BigDecimal feeSum) {
		this.feeSum = feeSum;
	}

	public BigDecimal getMileage() {
		return mileage;
	}

	public void setMileage(BigDecimal mileage) {
		this.mileage = mileage;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public BigDecimal getYouliang() {
		return youliang;
	}

	public void setYouliang(BigDecimal youliang) {
		this.youliang = youliang;
	}

	public String getOilLabel() {
		return oilLabel;
	}

	public void setOilLabel(String oilLabel) {
		this.oilLabel = oilLabel;
	}

	public void setDistance(BigDecimal distance) {
		this.distance = distance;
	}

	public void setFuel(BigDecimal fuel) {
		this.fuel = fuel;
	}

	public void setRemainingOil(BigDecimal remainingOil) {
		this.remainingOil = remainingOil;
	}

	public String getRemainingOilRate() {
		return remainingOilRate;
	}

	public void setRemainingOilRate(String remainingOilRate) {
		this.remainingOilRate = remainingOilRate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getCompanyName() {
		return companyName;
	}
}
