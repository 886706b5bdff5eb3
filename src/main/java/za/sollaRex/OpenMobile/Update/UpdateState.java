package za.sollaRex.OpenMobile.Update;

enum UpdateState
{
	IDLE,
	UPDATE_PENDING,
	UPDATE_ACTIVE,
	PROVISION_ACTIVE,
	OFFLINE;
}
