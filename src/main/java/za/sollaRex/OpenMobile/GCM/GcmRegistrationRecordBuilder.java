/*
 * Collects registration fields through chained setters and hands itself to GcmRegistrationRecord
 * on build. The three constructor arguments are stored as given. Every optional field starts as an
 * empty string, so a field left unset is empty rather than null.
 */
package za.sollaRex.OpenMobile.GCM;

public final class GcmRegistrationRecordBuilder {
	String regId;
	// Nullable
	String customerId;
	String profileId;
	// Nullable
	String userId = "";
	String guid = "";
	String productVersion = "";
	String platform = "";
	String language = "";
	String osVersion = "";
	String manufacturer = "";
	String model = "";
	String oldRegId = "";
	String bundleClass = "";
	String prodName = "";
	String domain = "";
	String prefix = "";

	/**
	 * regId, profileId and customerId have no defaults, and null values pass straight through to
	 * the record.
	 */
	public GcmRegistrationRecordBuilder(String regId, String profileId, String customerId) {
		this.regId = regId;
		this.profileId = profileId;
		this.customerId = customerId;
	}

	/**
	 * Each setter overwrites its field and returns this, so a second call wins, and a null
	 * argument replaces the empty default.
	 */
	public final GcmRegistrationRecordBuilder userId(String userId) {
		this.userId = userId;
		return this;
	}

	public final GcmRegistrationRecordBuilder productVersion(String productVersion) {
		this.productVersion = productVersion;
		return this;
	}

	public final GcmRegistrationRecordBuilder platform(String platform) {
		this.platform = platform;
		return this;
	}

	public final GcmRegistrationRecordBuilder language(String language) {
		this.language = language;
		return this;
	}

	public final GcmRegistrationRecordBuilder guid(String guid) {
		this.guid = guid;
		return this;
	}

	public final GcmRegistrationRecordBuilder OsVersion(String osVerison) {
		this.osVersion = osVerison;
		return this;
	}

	public final GcmRegistrationRecordBuilder manufacturer(String manufacturerName) {
		this.manufacturer = manufacturerName;
		return this;
	}

	public final GcmRegistrationRecordBuilder model(String model) {
		this.model = model;
		return this;
	}

	public final GcmRegistrationRecordBuilder oldId(String oldRegId) {
		this.oldRegId = oldRegId;
		return this;
	}

	public final GcmRegistrationRecordBuilder bundleClass(String bundleClass) {
		this.bundleClass = bundleClass;
		return this;
	}

	public final GcmRegistrationRecordBuilder prodName(String prodName) {
		this.prodName = prodName;
		return this;
	}

	public final GcmRegistrationRecordBuilder domain(String domain) {
		this.domain = domain;
		return this;
	}

	public final GcmRegistrationRecordBuilder prefix(String prefix) {
		this.prefix = prefix;
		return this;
	}

	/**
	 * Builds a new record from the current fields on every call; the builder can be changed
	 * afterwards and built again.
	 */
	public final GcmRegistrationRecord build() {
		return new GcmRegistrationRecord(this);
	}
}
