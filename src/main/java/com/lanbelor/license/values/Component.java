/*
 * Lists the components a license can cover, each with a readable title and an optional numeric
 * default value. Product groups these constants into sets, and LicStringProcessor turns them into
 * name-to-title maps. Long.MAX_VALUE marks a component without its own value, which hasValue tests
 * for. toString yields the title rather than the constant name, so valueOf must be given name()
 * output, not toString output.
 */
package com.lanbelor.license.values;

/**
 * Declaration order fixes the ordinals and the iteration order of EnumSet.allOf, which
 * getComponentList walks.
 */
public enum Component {
	
	/**
	 * Placeholder returned by SusiLicenseHandler by default; LicStringProcessor.getComponentList
	 * leaves it out of its map.
	 */
	DEFAULT("Default component value"),
	ACM("Alarm Communication Management"),
	APE("Antepartum Education"),
	APHP("Antepartum History and Physical"),
	APL("Antepartum Laboratory"),
	APS("Antepartum Summary"),
	APW("Pathology Workflow"),
	ARI("Access to Radiology Information"),
	ARPH("Anatomic Pathology Reporting to Public Health"),
	ATNA("Audit Trail and Node Authentication"),
	BIR("Basic Image Review"),
	BPPC("Basic Patient Privacy Consents"),
	CATH("Cardiac Catheterization Workflow"),
	CHG("Charge Posting"),
	CM("Care Management"),
	CMPD("Community Medication Prescription and Dispense"),
	CPI("Consistent Presentation of Images"),
	CRD("Clinical Research Document"),
	CT("Consistent Time"),
	CTNN("Composite Triage and Nursing Note"),
	CXCAD("Chest X-Ray CAD Display"),
	DEC("Device Enterprise Communication"),
	DEN("Digital Encryption"),
	DIFF("MR Diffusion Imaging"),
	DIS("Pharmacy Dispense"),
	DRPT("Displayable Reports"),
	DRR("Document-based Referral Request"),
	DSC("Drug Safety Content"),
	DSG("Digital Signature"),
	DSUB("Document Metadata Subscription"),
	ECAS("Eye Care Appointment Scheduling"),
	ECDR("Eye Care Displayable Report"),
	ECED("Eye Care Evidence Document"),
	ECG("Retrieve ECG for Display"),
	ECHO("Echocardiography Workflow"),
	ED("Evidence Documents"),
	ED_CARD("Cardiology Evidence Documents"),
	EDPN("Evidence Documents Physician Note"),
	EDR("Emergency Department Referral"),
	EHDI("Early Hearing Loss Detection and Intervention"),
	ENS("E-Nursing Summary"),
	epSOS_Authentication("epSOS-Authentication"),
	epSOS_Consent_Service("epSOS Consent Service"),
	epSOS_Dispensation_Service("epSOS Dispensation Service"),
	epSOS_eConsent_Document("epSOS Consent Document"),
	epSOS_eDisp_Document("epSOS eDispensation Document"),
	epSOS_ePresc_Document("epSOS ePrescription Document"),
	epSOS_ePS_Document("epSOS Patient Summary Document"),
	epSOS_Identifictaion_Service("epSOS Identifictaion Service"),
	epSOS_Order_Service("epSOS Order Service"),
	epSOS_Patient_Service("epSOS Patient Service"),
	epSOS_Security("epSOS Security"),
	ETC("EMS Transfer of Care"),
	EUA("Enterprise User Authentication"),
	EYECARE("Eye Care Workflow"),
	EYE_CHG("Eye Care Charge Posting"),
	FSA("Functional Status Assessments"),
	FUS("Image Fusion"),
	HMW("Hospital Medication Workflow"),
	HPD("Healthcare Provider Directory"),
	IC("Immunization Content"),
	ICP("Immunization Care Plan"),
	IDCO("Implantable Device Cardiac Observation"),
	IEO("Image-Enalbed Office"),
	ILW("Inter-Laboratory Workflow"),
	IRWF("Import Reconciliation Workflow"),
	KIN("Key Image Note"),
	LBL("Laboratory Specimen Barcode Labeling"),
	LCSD("Laboratory Code Set Distribution"),
	LDA("Laboratory Device Automation"),
	LDHP("Labor and Delivery History and Physical"),
	LDS("Labor and Delivey Summary"),
	LPOCT("Laboratory Point of Care Testing"),
	LTW("Laboratory Testing Workflow"),
	MAMMO("Mammography Image"),
	MAWF("Mammography Acquisition Workflow"),
	MCH("Mother and Child Health"),
	MDS("Maternal Discharge Summary"),
	MDW("Managed Delivery Workflow"),
	MPQ("Multi-Patient Queries"),
	NAV("Notification of Document Availability"),
	NDS("Newborn Discharge Summary"),
	NMI("Nuclear Medicine Image"),
	NN("Nursing Note"),
	PADV("Pharmacy Pharmaceutical Advice"),
	PAM("Patient Administration Management"),
	PDI("Portable Data for Imaging"),
	PDQ("Patient Demographics Query"),
	PDQV3("Patient Demographics Query HL7 V3"),
	PERF("CT/MR Perfusion with Imaging Contrast"),
	PGP("Presentation of Grouped Procedures"),
	PIR("Patient Information Reconciliation"),
	PIV("Point-of-Care Infusion Verification"),
	/**
	 * The only constant given an explicit value. Every other constant gets Long.MAX_VALUE through
	 * the one-argument constructor, so only PIX reports hasValue() as true.
	 */
	PIX("Patient Identifier Cross Referencing", 100000),
	PIXV3("Patient Identifier Cross Reference HL7 V3"),
	PPOC("Patient Plan of Care"),
	PPVS("Postpartum Visit Summary"),
	PRE("Pharmacy Prescription"),
	PRPH_Ca("Physician Reporting to Public Health - Cancer Registry"),
	PSA("Patient Synchronized Application"),
	PW("Perinatal Workflow"),
	PWF("Post-Processing Workflow"),
	PWP("Personnel White Pages"),
	QED("Query for Existing Data"),
	RCG("Request for Clinical Guidance"),
	REG("Image Registration"),
	REM("Radiation Exposure Monitoring"),
	REWF("Resting Electrocardiography Workflow"),
	RFD("Retrieve Form for Data Capture"),
	RID("Retrieve Information for Display"),
	RPE("Retrieve Process for Execution"),
	RSP("Redaction Services"),
	RTO("Radiation Therapy Objects"),
	RWF("Reporting Workflow"),
	SINR("Simple Image and Numeric Report"),
	SMD("Secure Message Delivery"),
	STRESS("Stress Testing Workflow"),
	SVS("Sharing Value Sets"),
	SWF("Scheduled Workflow"),
	TCE("Teaching File and Clinical Trial Export"),
	TN("Triage Note"),
	XCA("Cross Community Access"),
	XCPD("Cross Community Patient Discovery"),
	XD_LAB("Sharing Laboratory Report"),
	XDM("Cross-Enterprise Document Media Interchange"),
	XDW("Cross-Enterprise Document Workflow"),
	XDR("Cross-Enterprise Document Reliable Interchange"),
	XDS_b("Cross-Enterprise Document Sharing"),
	XDS_I_b("Cross-Enterprise Document Sharing for Imaging"),
	XDS_MS("Cross-Enterprise Sharing of Medical Summaries"), 
	XDS_SD("Cross-Enterprise Sharing of Scanned Documents"),
	XPHR("Exchange of Personal Health Record Content"),
	XPID("XAD-PID Change Management"),
	XUA("Cross-Enterprise User Authentication"),
	EFA("Electronic Case Record"),
	TS_LB("Tiani SpiritGate load balancing and address virtualization"),
	TS_PortUnification("Tiani SpiritGate port/protocol unification"),
	REPORT("Generic Component for Reporting Services"),
	/**
	 * Shares its name with Product.HSB, whose set holds only this component.
	 */
	HSB("Health Service Bus")
	;
	
	/**
	 * Readable title returned by toString.
	 */
	private String title;
	/**
	 * Default numeric value, or Long.MAX_VALUE when the constant was declared with a title only.
	 */
	private long value;
	
	/**
	 * Delegates with Long.MAX_VALUE as the no-value marker that hasValue checks for.
	 */
	Component(String title){
		this(title, Long.MAX_VALUE);
	}
	
	/**
	 * Stores both fields; nothing in the enum changes them after construction.
	 */
	Component(String title, long value){
		this.title = title;
		this.value = value;
	}
	
	/**
	 * Returns the raw field, so components without a value yield the marker itself. For example,
	 * PIX yields 100000 while ATNA yields 9223372036854775807, so check hasValue before treating
	 * the result as a real limit.
	 */
	public long getDefaultValue(){
		return value;
	}
	
	/**
	 * True only when a value other than the Long.MAX_VALUE marker was supplied; a constant
	 * declared with exactly Long.MAX_VALUE would also read as false.
	 */
	public boolean hasValue(){
		return value != Long.MAX_VALUE;
	}

	/**
	 * Returns the title, for example "Consistent Time" for CT; use name() when the identifier
	 * itself is needed, as LicStringProcessor does for its map keys.
	 */
	@Override
	public String toString(){
		return title;
	}
}
