/*
 * Immutable pair of a message id and an annotation id; ResourceNode carries one as a trie leaf's
 * payload.
 */
package za.sollaRex.OpenMobile.network.status;

public final class Resource
{
	private String	messageId;
	private String	annotationId;

	public Resource(String messageId, String annotationId)
	{
		this.messageId = messageId;
		this.annotationId = annotationId;
	}

	public final String getAnnotationId()
	{
		return annotationId;
	}

	public final String getMessageId()
	{
		return messageId;
	}
}
