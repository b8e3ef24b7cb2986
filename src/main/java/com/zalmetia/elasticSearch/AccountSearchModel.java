/*
 * Holds one account row as a plain bean whose fields Jackson fills from a map or JSON object keyed
 * by the lowercase names in the annotations, and renders itself back to JSON text through
 * org.json. Each field has a matching getter and setter. The extended list nests further instances
 * of the same type, so one object can carry several related records. The public fields and the
 * accessors refer to the same values, so setting either is visible through the other.
 */
package com.zalmetia.elasticSearch;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.json.JSONObject;

public class AccountSearchModel {
	/**
	 * Jackson reads this from the key elevcustomernumber, not elevCustomerNumber; the int fields
	 * here stay 0 when their key is absent, since primitives cannot hold null.
	 */
	@JsonProperty("elevcustomernumber") public int elevCustomerNumber;
	@JsonProperty("elevaccountnumber") public String elevAccountNumber;
	@JsonProperty("phonenumber") public String phoneNumber;
	@JsonProperty("accountmasterkey") public int accountMasterKey;
	@JsonProperty("orcaaccountnumber") public String orcaAccountNumber;
	@JsonProperty("accountlastname") public String accountLastName;
	@JsonProperty("accountfirstname") public String accountFirstName;
	@JsonProperty("city") public String city;
	@JsonProperty("certificatename") public String certificateName;
	@JsonProperty("state") public String state;
	@JsonProperty("businessname") public String businessName;
	@JsonProperty("dbaname") public String dbaName;
	@JsonProperty("accounttypecode") public int accountTypeCode;
	@JsonProperty("prefix") public String prefix;
	@JsonProperty("printasname") public String printAsName;
	/**
	 * Carries no annotation, so Jackson binds it under the name extended; toString serializes each
	 * nested instance through its own getters, including their extended lists.
	 */
	public ArrayList<AccountSearchModel> extended;

	/**
	 * Jackson needs this no-argument constructor to create an instance before setting its fields.
	 */
	public AccountSearchModel() {
		//Empty constructor.
	}

	public String getPrintAsName() {
		return printAsName;
	}

	public void setPrintAsName(String printAsName) {
		this.printAsName = printAsName;
	}

	public int getElevCustomerNumber() {
		return elevCustomerNumber;
	}

	public void setElevCustomerNumber(int elevCustomerNumber) {
		this.elevCustomerNumber = elevCustomerNumber;
	}

	public int getAccountTypeCode() {
		return accountTypeCode;
	}

	public void setAccountTypeCode(int accountTypeCode) {
		this.accountTypeCode = accountTypeCode;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getElevAccountNumber() {
		return elevAccountNumber;
	}

	public void setElevAccountNumber(String elevAccountNumber) {
		this.elevAccountNumber = elevAccountNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public int getAccountMasterKey() {
		return accountMasterKey;
	}

	public void setAccountMasterKey(int accountMasterKey) {
		this.accountMasterKey = accountMasterKey;
	}

	public String getOrcaAccountNumber() {
		return orcaAccountNumber;
	}

	public void setOrcaAccountNumber(String orcaAccountNumber) {
		this.orcaAccountNumber = orcaAccountNumber;
	}

	public String getAccountLastName() {
		return accountLastName;
	}

	public void setAccountLastName(String accountLastName) {
		this.accountLastName = accountLastName;
	}

	public String getAccountFirstName() {
		return accountFirstName;
	}

	public void setAccountFirstName(String accountFirstName) {
		this.accountFirstName = accountFirstName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCertificateName() {
		return certificateName;
	}

	public void setCertificateName(String certificateName) {
		this.certificateName = certificateName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getDbaName() {
		return dbaName;
	}

	public void setDbaName(String dbaName) {
		this.dbaName = dbaName;
	}

	public ArrayList<AccountSearchModel> getExtended() {
		return extended;
	}

	public void setExtended(ArrayList<AccountSearchModel> extended) {
		this.extended = extended;
	}

	@Override
	public String toString() {
		// org.json builds keys from the public getters, not from the annotations, so the output
		// uses camelCase names: getPrintAsName gives the key printAsName, while Jackson expects
		// printasname. Fields holding null are left out of the text.
		return new JSONObject(this).toString();
	}


}
