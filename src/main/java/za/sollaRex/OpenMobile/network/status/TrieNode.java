/*
 * Trie node mapping string keys to child nodes, with one optional ResourceNode leaf. Callers walk
 * a key sequence with insert to build a path and with lookup to follow one, which returns null at
 * the first missing key.
 */
package za.sollaRex.OpenMobile.network.status;

import java.util.HashMap;

public class TrieNode
{
	private HashMap			children;
	private String			key;
	private ResourceNode	leaf;

	public TrieNode(String key)
	{
		children = new HashMap();
		this.key = key;
	}

	public void addLeaf(ResourceNode leaf)
	{
		// A node holds one leaf; a second call replaces the first.
		this.leaf = leaf;
	}

	public ResourceNode getLeafNode()
	{
		return leaf;
	}

	public TrieNode insert(String key)
	{
		TrieNode child = null;

		// Reuses an existing child, so inserting the same path twice shares the same nodes.
		if (children.containsKey(key))
			child = (TrieNode) children.get(key);
		else
		{
			child = new TrieNode(key);
			children.put(key, child);
		}
		return child;
	}

	public TrieNode lookup(String key)
	{
		return children.containsKey(key) ? (TrieNode) children.get(key) : null;
	}
}
