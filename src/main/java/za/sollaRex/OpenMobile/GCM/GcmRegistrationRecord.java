/*
 * Holds a snapshot of the device, user and app fields sent in a GCM registration request. The
 * fields are copied once from GcmRegistrationRecordBuilder and read by GcmRequestJson.
 */
package za.sollaRex.OpenMobile.GCM;

/**
 * No setters exist; the package-private constructor takes the builder, whose build method passes
 * itself in.
 */
public final class GcmRegistrationRecord {

	private String regId;
	// Nullable
	private String customerId;
	private String profileId;
	private String userId;
	private String guid;
	private String productVersion;
	private String platform;
	private String language;
	private String osVersion;
	private String manufacturer;
	private String model;
	private String oldRegId;
	private String prodName;
	private String domain;
	private String prefix;
	private String bundleClass;

	/**
	 * Fields are copied one by one, so later builder calls do not alter a record that is already
	 * built.
	 */
	GcmRegistrationRecord(GcmRegistrationRecordBuilder builder) {

		this.regId = builder.regId;
		this.customerId = builder.customerId;
		this.profileId = builder.profileId;

		this.userId = builder.userId;
		this.guid = builder.guid;
		this.productVersion = builder.productVersion;
		this.platform = builder.platform;
		this.language = builder.language;
		this.osVersion = builder.osVersion;
		this.manufacturer = builder.manufacturer;
		this.model = builder.model;
		this.oldRegId = builder.oldRegId;
		this.prodName = builder.prodName;
		this.domain = builder.domain;
		this.prefix = builder.prefix;
		this.bundleClass = builder.bundleClass;
	}

	public final String getRegId() {
		return this.regId;
	}

	public final String getCustomerId() {
		return this.customerId;
	}

	public final String getProfileId() {
		return this.profileId;
	}

	/**
	 * User id and guid are the only getters that turn null into an empty string; the rest return
	 * null as given, such as a null customerId or profileId.
	 */
	public final String getUserId() {
		return this.userId == null ? "" : this.userId;
	}

	public final String getGuid() {
		return this.guid == null ? "" : this.guid;
	}

	public final String getProductVersion() {
		return this.productVersion;
	}

	public final String getPlatform() {
		return this.platform;
	}

	public final String getLanguage() {
		return this.language;
	}

	public final String getOsVersion() {
		return this.osVersion;
	}

	public final String getmanufacturerName() {
		return this.manufacturer;
	}

	public final String getModel() {
		return this.model;
	}

	/**
	 * May be empty or null; GcmRequestJson omits prevToken in either case.
	 */
	public final String getOldRegId() {
		return this.oldRegId;
	}

	public final String getProdName() {
		return this.prodName;
	}

	public final String getBundleClass() {
		return this.bundleClass;
	}

	public final String getDomain() {
		return this.domain;
	}

	public final String getPrefix() {
		return this.prefix;
	}
}
