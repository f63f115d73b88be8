/*
 * Wraps one node of an ITreeTableModel for a TreeTable and mirrors the model's tree as a lazily
 * built tree of these wrappers. load() fills the children array from the model, reusing existing
 * wrappers where it can, and sets each child's parent and depth. The table assigns row and y
 * through the setters. Total height and count of visible descendants are cached and recomputed on
 * demand. resetTotals(), called by load(), expand() and collapse(), clears those caches on this
 * node and on every ancestor.
 */
package com.dlsc.flexgantt.swing.treetable;

import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.treetable.IRowPolicy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.TreePath;

public class TreeTableNode {
	/**
	 * Shared map that is only read here and never filled, so load() finds no cached wrapper and
	 * falls back to the previous children.
	 */
	private static final Map<Object, TreeTableNode> EMPTY_CACHE = new HashMap<Object, TreeTableNode>();
	
	protected TreeTableNode parent;
	protected TreeTableNode[] children;
	private boolean expanded;
	
	/**
	 * Stays -1 until the table assigns a row through setRow().
	 */
	private int row = -1;
	
	private Object modelNode;
	private int y;
	private boolean loaded;
	private ITreeTableModel model;
	private TreeTable table;

	/**
	 * -1 means "not computed yet", and the getTotal methods compute the value on their next call;
	 * a subtree with no visible descendants caches 0, not -1.
	 */
	private int childrenHeight = -1;
	private int childrenCount = -1;
	
	protected TreeTableNode(TreeTable table, Object modelNode) {
		if (table == null) {
			throw new IllegalArgumentException("table can not be NULL");
		} else if (modelNode == null) {
			throw new IllegalArgumentException("model node can not be NULL");
		}
		
		this.table = table;
		// The model is read from the table once, here, and every model call in this class goes
		// through this field except the one in getHeight().
		this.model = table.getModel();
		this.modelNode = modelNode;
	}
	
	public boolean isNewEntryPlaceholder() {
		return false;
	}
	
	public TreeTable getTreeTable() {
		return table;
	}
	
	public ITreeTableModel getModel() {
		return model;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	protected void load() {
		load(EMPTY_CACHE);
	}
	
	protected void load(Map<Object, TreeTableNode> tableCache) {
		// Runs first so that this node's cached totals, and its ancestors', are recomputed for the
		// new child list.
		resetTotals();
		int count = model.getChildCount(modelNode);
		
		// cache all the current children
		Map<Object, TreeTableNode> map = null;

		if (children != null) {
			map = new HashMap<Object, TreeTableNode>(children.length);
			for (TreeTableNode node : children) {
				if (node != null) {
					map.put(node.getModelNode(), node);
				}
			}
		}
		
		// The old array is replaced, not resized; old wrappers survive only where the loop below
		// reuses them.
		children = new TreeTableNode[count];
		
		for (int i = 0; i < count; i++) {
			Object child = model.getChild(modelNode, i);
			if (child == null) {
				throw new IllegalArgumentException(
						"child of node can not be NULL but model.getChild(Object parent, int index) returned NULL. parent = " + modelNode + ", index = " + i);
			}
			
			// A wrapper is chosen in this order: one from tableCache, then the previous wrapper
			// for the same model child (HashMap, so equals/hashCode), then a new one. For example,
			// with old children A and B and a model that now returns B and C, B keeps its wrapper
			// along with its expanded state and loaded children, C gets a new one, and A's wrapper
			// is dropped.
			TreeTableNode tableCacheNode = tableCache.get(child);
			if (tableCacheNode != null) {
				children[i] = tableCacheNode;
			// if the child can be found in our list of old children use them instead of creating a new one
			} else if (map != null) {
				children[i] = map.get(child);
			}
			
			if (children[i] == null) {
				children[i] = new TreeTableNode(table, child);
			}
			
			// Reparenting also sets depth to this node's depth + 1, including for a wrapper reused
			// from tableCache.
			children[i].setParent(this);
		}
		
		loaded = true;
	}
	
	public Object getModelNode() {
		return modelNode;
	}

	public TreePath getPath() {
		if (parent != null) {
			// Recurses up to the root, so a path for a node at depth d holds d + 1 model nodes.
			return parent.getPath().pathByAddingChild(modelNode);
		} else {
			return new TreePath(modelNode);
		}
	}
	
	public Object getValueAt(int column) {
		return model.getColumnValue(modelNode, column);
	}
	
	public Object getKey() {
		return model.getKey(modelNode);
	}
	
	protected void setDepth(int depth) {
		this.depth = depth;
	}
	
	private int depth;

	public int getDepth() {
		return depth;
	}

	/**
	 * Depth is set only here, so a root never given a parent keeps depth 0.
	 */
	protected void setParent(TreeTableNode parent) {
		this.parent = parent;
		setDepth(parent.getDepth() + 1);
	}

	public TreeTableNode getParentNode() {
		return parent;
	}

	public boolean isLeaf() {
		return model.isLeaf(modelNode);
	}

	/**
	 * Asks the model directly and can differ from children.length until load() runs again.
	 */
	public int getChildCount() {
		return model.getChildCount(modelNode);
	}

	public Object getChildAt(int index) {
		return model.getChild(modelNode, index);
	}

	public TreeTableNode[] getChildren() {
		return children;
	}
	
	public TreeTableNode getChildNode(Object modelChildNode) {
		// Loads on demand, so the first lookup fills the children array.
		if (!loaded) {
			load();
		}
		if (children != null) {
			for (TreeTableNode element : children) {
				// Compares by identity, unlike the equals-based reuse in load(). It returns null
				// when no child matches.
				if (element.getModelNode() == modelChildNode) {
					return element;
				}
			}
		}
		
		return null;
	}

	protected void expand() {
		expanded = true;
		// Ancestors count this node's descendants only while it is expanded, so their totals must
		// be recomputed.
		resetTotals();
	}
	
	protected void collapse() {
		expanded = false;
		resetTotals();
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	public boolean isSelected() {
		// Builds the full path from the root on every call.
		return table.isPathSelected(getPath());
	}

	protected void setRow(int row) {
		this.row = row;
	}
	
	public int getRow() {
		return row;
	}
	
	public int getHeight() {
		IPolicyProvider provider = table.getPolicyProvider();
		IRowPolicy rowPolicy = provider.getPolicy(IRowPolicy.class);
		// Row height comes from the IRowPolicy of the table's policy provider, so it can differ
		// from row to row.
		return rowPolicy.getRowHeight(modelNode, table.getModel());
	}
	
	protected void setY(int y) {
		this.y = y;
	}
	
	public int getY() {
		return y;
	}

	/**
	 * Counts every direct child's height, and descends only into expanded children, whatever this
	 * node's own expanded flag is. Example: children of heights 20 and 20, where the second is
	 * expanded with two children of 20, give 20 + 20 + 40 = 80. It returns 0 before load().
	 */
	public int getTotalChildrenHeight() {
		if (childrenHeight == -1) {
	    	childrenHeight = 0;
	    	if (children != null) {
				for (TreeTableNode node : children) {
		    		childrenHeight += node.getHeight();
		    		if (node.isExpanded()) {
		    			childrenHeight += node.getTotalChildrenHeight();
		    		}
				}
	    	}
		}
    	
    	return childrenHeight;
    }
    
    /**
     * Same walk as the height total, counting rows. Example: three children, one expanded with two
     * leaf children, give 3 + 2 = 5.
     */
    public int getTotalChildrenCount() {
    	if (childrenCount == -1) {
	    	childrenCount = 0;
	    	
	    	if (children != null) {
		    	childrenCount = children.length;
		    	for (TreeTableNode node : children) {
		    		if (node.isExpanded()) {
		    			// node is included correctly in the children count because it's childrenCount will account for the children count of its children
		    			childrenCount += node.getTotalChildrenCount();
		    		}
		    	}
	    	}
    	}
    	
    	return childrenCount;
    }
	
    protected void resetTotals() {
    	childrenHeight = -1;
    	childrenCount = -1;
    	
    	// Goes up to the root because every ancestor's totals include this subtree.
    	if (parent != null) {
    		parent.resetTotals();
    	}
    }
    
    /**
	 * Returns the model object of the tree node that should be the new parent
	 * for this tree node in case it should be indented.
	 * @return the new parent node
	 */
	public Object getNewParentForIndentation() {
		// The new parent is the sibling just before this node. Index 2 gives the child at index 1,
		// and index 0, or -1 if the model cannot find this node, gives null.
		TreeTableNode parentNode = getParentNode();
		if (parentNode != null) {
    		Object parentModelNode = parentNode.getModelNode();
    		int myIndex = model.getIndexOfChild(parentModelNode, modelNode);
    		
    		if (myIndex > 0) {
    			return model.getChild(parentModelNode, myIndex - 1);
    		} else {
    			// node can not be indented
    			return null;
    		}
		}
		
		return null;
	}

	/**
	 * In case the tree node can be outdented this method returns the model
	 * object of the tree node that should be the new parent.
	 * @return the new parent
	 */
	public Object getNewParentForOutdentation() {
		// The new parent is the grandparent, so a root or a direct child of the root gets null.
		TreeTableNode parentNode = getParentNode();
		if (parentNode != null) {
			parentNode = parentNode.getParentNode();
			if (parentNode != null) {
				return parentNode.getModelNode();				
			}
		}
		
		return null;
	}
	
}
