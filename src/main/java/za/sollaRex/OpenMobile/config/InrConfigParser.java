package za.sollaRex.OpenMobile.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.network.status.ConnectionReport;
import za.sollaRex.OpenMobile.network.status.MatchRule;
import za.sollaRex.OpenMobile.network.status.Resource;
import za.sollaRex.OpenMobile.network.status.ResourceNode;
import za.sollaRex.OpenMobile.network.status.ResultType;
import za.sollaRex.OpenMobile.network.status.TrieNode;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;

/**
 * Builds a lookup trie from an INR file. Each condition block (AuthMethods, Confidences, Errors,
 * States, NetworkNames) becomes one trie level, ordered by its order attribute. Each Expr criteria
 * is a path through those levels ending in a leaf that holds its Resource.
 */
public final class InrConfigParser extends XmlConfigReader {
    private final String inrTag = "INR";
    private final String conditionsTag = "Conditions";
    private final String authMethodsTag = "AuthMethods";
    private final String authMethodTag = "AuthMethod";
    private final String orderAttr = "order";
    private final String nameAttr = "name";
    private final String opAttr = "op";
    private final String valAttr = "val";
    private final String confidencesTag = "Confidences";
    private final String confidenceTag = "Confidence";
    private final String errorsTag = "Errors";
    private final String errorTag = "Error";
    private final String networkNamesTag = "NetworkNames";
    private final String networkNameTag = "NetworkName";
    private final String statesTag = "States";
    private final String stateTag = "State";
    private final String expressionsTag = "Expressions";
    private final String exprTag = "Expr";
    private final String criteriaAttr = "criteria";
    private final String annResIdAttr = "annResId";
    private final String msgResIdAttr = "msgResId";
    private final String[] conditionsPath = { inrTag, conditionsTag };
    private final String[] authMethodsPath = { inrTag, conditionsTag, authMethodsTag };
    private final String[] authMethodPath = { inrTag, conditionsTag, authMethodsTag, authMethodTag };
    private final String[] confidencesPath = { inrTag, conditionsTag, confidencesTag };
    private final String[] confidencePath = { inrTag, conditionsTag, confidencesTag, confidenceTag };
    private final String[] errorsPath = { inrTag, conditionsTag, errorsTag };
    private final String[] errorPath = { inrTag, conditionsTag, errorsTag, errorTag };
    private final String[] statesPath = { inrTag, conditionsTag, statesTag };
    private final String[] statePath = { inrTag, conditionsTag, statesTag, stateTag };
    private final String[] networkNamesPath = { inrTag, conditionsTag, networkNamesTag };
    private final String[] networkNamePath = { inrTag, conditionsTag, networkNamesTag, networkNameTag };
    private final String[] exprPath = { inrTag, expressionsTag, exprTag };

    private MatchRule currentBlock;
    private ArrayList blocks = new ArrayList();
    /**
     * Level prefixes from typePrefix stand for "no specific value" and are used both when
     * inserting and when looking up.
     */
    private TrieNode rootTree = new TrieNode("root");

    /**
     * Walks the blocks in sorted order, one trie level per block. A block with no match for its
     * argument uses its type prefix instead. The result is the leaf of the deepest node reached
     * that has one, so a deeper expression overrides a shallower one; null if none.
     */
    public final Resource getINRResource(String confidence, String authMethod, String state, String errorCode, String network)
    {
        Resource res = null;
        MatchRule block;
        try {
            String nodeName = null;
            TrieNode node = null;
            ResultType type;
            for (Iterator iterator = this.blocks.iterator(); iterator.hasNext(); ) { block = (MatchRule)iterator.next();
                type = block.getType();
                switch (type) {
                case CONFIDENCE:
                    nodeName = block.hasValue(confidence);
                    break;
                case STATE:
                    nodeName = block.hasValue(state);
                    break;
                case AUTH:
                    nodeName = block.hasValue(authMethod);
                    break;
                case ERROR:
                    nodeName = block.hasValue(errorCode);
                    break;
                case NETWORK:
                    nodeName = block.hasValue(network);
                    break;
                default:
                    nodeName = null;
                    break;
                }

                if (nodeName == null) {
                    nodeName = typePrefix(type);
                }
                if (node == null)
                    node = this.rootTree.lookup(nodeName);
                else {
                    node = node.lookup(nodeName);
                    // Once a node has been found, a missing child ends the walk and keeps the last
                    // leaf found.
                    if (node == null) {
                        break;
                    }
                }
                res = node != null && node.getLeafNode() != null ? node.getLeafNode().getResource() : 
                        res;
            }
                 
        }
        catch (Exception e) {
            // Any exception is logged and the Resource found so far is returned.
            OmLog.e("INPRConfig", new String[] { "Exception:", e.getMessage() });
        }

        return res;
    }

    public final Resource getINRResource(ConnectionReport report)
    {
        return getINRResource(report.confidence, report.authMethod, report.status, report.errorCode, report.network);
    }

    @Override
    final boolean processXml(XmlPullParser xpp) throws XmlPullParserException {
        boolean readTag = true;
        switch (xpp.getEventType()) {
        case XmlPullParser.START_TAG:
            // Container start tags open a new block with their order attribute. Child tags add
            // name, val and op to the most recently opened block, so they must appear inside their
            // container.
            if (isCurrentPath(this.authMethodsPath)) {
                String order = getOrderAttr(xpp);
                this.currentBlock = new MatchRule(order, ResultType.AUTH);
            } else if (isCurrentPath(this.authMethodPath)) {
                this.currentBlock.add(getName(xpp), getValAttr(xpp), getOpAttr(xpp));
            } else if (isCurrentPath(this.confidencesPath)) {
                String order = getOrderAttr(xpp);
                this.currentBlock = new MatchRule(getOrderAttr(xpp), ResultType.CONFIDENCE);
            } else if (isCurrentPath(this.confidencePath)) {
                this.currentBlock.add(getName(xpp), getValAttr(xpp), getOpAttr(xpp));
            } else if (isCurrentPath(this.errorsPath)) {
                String order = getOrderAttr(xpp);
                this.currentBlock = new MatchRule(getOrderAttr(xpp), ResultType.ERROR);
            } else if (isCurrentPath(this.errorPath)) {
                this.currentBlock.add(getName(xpp), getValAttr(xpp), getOpAttr(xpp));
            } else if (isCurrentPath(this.statesPath)) {
                String order = getOrderAttr(xpp);
                this.currentBlock = new MatchRule(getOrderAttr(xpp), ResultType.STATE);
            } else if (isCurrentPath(this.statePath)) {
                this.currentBlock.add(getName(xpp), getValAttr(xpp), getOpAttr(xpp));
            } else if (isCurrentPath(this.networkNamesPath)) {
                String order = getOrderAttr(xpp);
                this.currentBlock = new MatchRule(getOrderAttr(xpp), ResultType.NETWORK);
            } else if (isCurrentPath(this.networkNamePath)) {
                this.currentBlock.add(getName(xpp), getValAttr(xpp), getOpAttr(xpp));
            } else if (isCurrentPath(this.exprPath)) {
                // Conditions must be closed before Expressions, because orderOf and blocks.get
                // rely on the sorted block list.
                String criteria = xpp.getAttributeValue(null, this.criteriaAttr);
                String annResId = xpp.getAttributeValue(null, this.annResIdAttr);
                String msgResId = xpp.getAttributeValue(null, this.msgResIdAttr);
                Resource curRes = new Resource(msgResId, annResId);
                TrieNode node = null;
                if (!StringUtils.isNullOrEmpty(criteria)) {
                    // Spaces are removed before splitting. split takes a regex, so each dot in
                    // ".AND." matches any character.
                    String trimmedCriteria = criteria.replace(" ", "").trim();
                    String[] expStrings = trimmedCriteria.split(".AND.");

                    int i = 0;
                    int len = expStrings.length;
                    int orderNum;
                    int depth = 0;
                    // sort the terms by the order of the condition block they belong to
                    for (; i < len; i++) {
                        String valOne = expStrings[i];
                        int ordOne = orderOf(valOne);
                        for (int j = i - 1; j >= 0 ; j--)  {
                            String valTwo = expStrings[j];
                            int ordTwo = orderOf(valTwo);
                            if (ordOne < ordTwo) {
                                expStrings[(j + 1)] = valTwo;
                                expStrings[j] = valOne;
                            }
                        }
                    }

                    // depth counts the trie levels already filled. A term whose order skips levels
                    // first gets one prefix node per skipped block. Example: depth 0 and a term of
                    // order 3 insert the prefixes of blocks 0 and 1, then the term, and depth
                    // becomes 3.
                    for ( i = 0; i < expStrings.length; i++) {
                        orderNum = orderOf(expStrings[i]);
                        if (orderNum <= depth + 1) {
                            if (node == null)
                                node = this.rootTree.insert(expStrings[i]);
                            else
                                node = node.insert(expStrings[i]);
                        }
                        else {
                            // levels without a term get the type prefix of their block
                            ResultType type;
                            // blocks.get(j) is taken as the block at level j+1. This holds only
                            // when the sorted orders run 1, 2, 3 and so on.
                            for (int j = depth; j < orderNum - 1; j++) {
                                type = 
                                    ((MatchRule)this.blocks.get(j)).getType();
                                String prefix = typePrefix(type);
                                if (node == null)
                                    node = this.rootTree.insert(prefix);
                                else {
                                    node = node.insert(prefix);
                                }
                            }
                            if (node != null)
                                node = 
                                    node.insert(expStrings[i]);
                        }
                        // A term that matches no block has order -1; it is inserted at the next
                        // level and advances depth by one.
                        depth = Math.max(depth + 1, orderNum);
                    }
                    if (node != null) {
                        // Empty or missing criteria add no leaf, so that Expr's Resource is never
                        // returned.
                        node.addLeaf(new ResourceNode(curRes));
                    }
                }
            } 
            break;
        case XmlPullParser.END_TAG:
            // Closing a container stores its block. Closing Conditions sorts all blocks by order,
            // which fixes the level order used by both insertion and lookup.
            if ((!isCurrentPath(this.authMethodsPath)) && (!isCurrentPath(this.confidencesPath)) && 
                (!isCurrentPath(this.errorsPath)) && (!isCurrentPath(this.statesPath)) && 
                (!isCurrentPath(this.networkNamesPath))) {
                if (isCurrentPath(this.conditionsPath)) {
                    Collections.sort(this.blocks, new BlockOrderComparator());
                }
            } else
                this.blocks.add(this.currentBlock);
            break;
        default:
        }

        return readTag;
    }

    /**
     * Unknown types give an empty prefix. Build and lookup both call this, so they always agree on
     * the placeholder.
     */
    private static String typePrefix(ResultType type)
    {
        String prefix = "";
        switch (type) {
        case CONFIDENCE:
            prefix = "Cn";
            break;
        case STATE:
            prefix = "Sn";
            break;
        case ERROR:
            prefix = "En";
            break;
        case NETWORK:
            prefix = "An";
            break;
        case AUTH:
            prefix = "An";
            break;
        }

        return prefix;
    }

    /**
     * Order of the first block that knows this identifier, or -1 if none.
     */
    private int orderOf(String name) {
        boolean found = false;
        int order = -1;
        for (Iterator iterator = this.blocks.iterator(); iterator.hasNext() && !found;) {
            MatchRule block = (MatchRule)iterator.next();
            if ((block != null) && (block.hasIdentifier(name) != null)) {
                order = block.getOrder();
                found = true;
            }
        }

        return order;
    }

    /**
     * These attribute getters return null when the attribute is absent.
     */
    private static String getName(XmlPullParser xpp)
    {
        return xpp.getAttributeValue(null, "name");
    }

    private static String getValAttr(XmlPullParser xpp) {
        return xpp.getAttributeValue(null, "val");
    }

    private static String getOpAttr(XmlPullParser xpp) {
        return xpp.getAttributeValue(null, "op");
    }

    private static String getOrderAttr(XmlPullParser xpp) {
        return xpp.getAttributeValue(null, "order");
    }

}
