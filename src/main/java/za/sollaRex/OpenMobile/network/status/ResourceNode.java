/*
 * Trie node that holds a Resource; it is built with a null key and attached to a TrieNode through
 * addLeaf.
 */
package za.sollaRex.OpenMobile.network.status;

public final class ResourceNode extends TrieNode
{
	private Resource	resource;

	public ResourceNode(Resource resource)
	{
		super(null);
		this.resource = resource;
	}

	public final Resource getResource()
	{
		return resource;
	}
}
