/*
 * Shared tree logic for any node type that implements TreeNode. readFields pulls the id, parent id
 * and label from annotated fields by reflection, and linkNodes wires parent and child links.
 * sortNodes flattens the roots in pre-order while setting the initial expansion, and
 * filterVisibleNodes keeps nodes whose ancestors are all expanded. Sorting and filtering rely on
 * the links, so linkNodes must run before them.
 */
package com.mobile.cloudcubic.utils.tree;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表适配器共用的建树逻辑：按注解读出 id/父id/内容、建立父子关系、按先序排列并默认展开、筛出可见节点
 */
public final class TreeNodeHelper {

    /**
     * 各树形列表的节点类实现此接口即可共用建树逻辑
     */
    public interface TreeNode<N extends TreeNode<N>> {
        int getId();

        int getpId();

        N getParent();

        void setParent(N parent);

        List<N> getChildren();

        boolean isRoot();

        boolean isExpand();

        void setExpand(boolean isExpand);
    }

    /**
     * 一条数据上注解标注的 id、父id 与内容
     */
    public static final class Fields {
        /**
         * -1 marks an id or parent id whose annotation was not found.
         */
        public int id = -1;
        public int pid = -1;
        public Object label;
    }

    private TreeNodeHelper() {
    }

    public static Fields readFields(Object t, Class<? extends Annotation> idType, Class<? extends Annotation> pidType,
                                    Class<? extends Annotation> labelType) throws IllegalAccessException {
        Fields fields = new Fields();
        // Only fields declared on the runtime class are scanned, not inherited ones, and if two
        // fields share an annotation the later one wins; id and parent id fields must hold a
        // non-null Number, or the cast or unboxing throws.
        for (Field field : t.getClass().getDeclaredFields()) {
            if (field.getAnnotation(idType) != null) {
                field.setAccessible(true);
                fields.id = ((Number) field.get(t)).intValue();
            }
            if (field.getAnnotation(pidType) != null) {
                field.setAccessible(true);
                fields.pid = ((Number) field.get(t)).intValue();
            }
            if (field.getAnnotation(labelType) != null) {
                field.setAccessible(true);
                fields.label = field.get(t);
            }
        }
        return fields;
    }

    /**
     * 建立父子关系；singleParent 为 true 时每个节点只挂到第一个父节点下，且 pId 等于自身 id 的不挂
     */
    public static <N extends TreeNode<N>> void linkNodes(List<N> nodes, boolean singleParent) {
        for (int i = 0; i < nodes.size(); i++) {
            N n = nodes.get(i);
            for (int j = 0; j < nodes.size(); j++) {
                N m = nodes.get(j);
                // Every pair is checked, so the cost grows with the square of the node count; i ==
                // j keeps a node from becoming its own child.
                if (i == j || m.getpId() != n.getId()) {
                    continue;
                }
                // Example: with two nodes of id 5 and one of pId 5, singleParent attaches it only
                // to the earlier id-5 node; without singleParent it joins both.
                if (singleParent && (m.getParent() != null || m.getpId() == m.getId())) {
                    continue;
                }
                n.getChildren().add(m);
                m.setParent(n);
            }
        }
    }

    /**
     * 从根节点起按先序排列，层级不超过 defaultExpandLevel 的节点展开
     */
    public static <N extends TreeNode<N>> List<N> sortNodes(List<N> nodes, int defaultExpandLevel) {
        List<N> result = new ArrayList<N>();
        for (N node : nodes) {
            // Nodes caught in a parent cycle never have a null parent, so no root reaches them and
            // they are left out.
            if (node.isRoot()) {
                addNode(result, node, defaultExpandLevel, 1);
            }
        }
        return result;
    }

    private static <N extends TreeNode<N>> void addNode(List<N> result, N node, int defaultExpandLevel, int currentLevel) {
        result.add(node);
        // Roots start at level 1: defaultExpandLevel 2 expands roots and their children, so
        // grandchildren are visible but collapsed, and 0 expands nothing; nodes past the limit
        // keep their current flag.
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        for (N child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel, currentLevel + 1);
        }
    }

    /**
     * 筛出所有父节点都已展开的节点
     */
    public static <N extends TreeNode<N>> List<N> filterVisibleNodes(List<N> nodes) {
        List<N> result = new ArrayList<N>();
        for (N node : nodes) {
            // The root test is a shortcut, since isAllParentsExpand also returns true for a node
            // without a parent.
            if (node.isRoot() || isAllParentsExpand(node)) {
                result.add(node);
            }
        }
        return result;
    }

    private static <N extends TreeNode<N>> boolean isAllParentsExpand(N node) {
        N p = node.getParent();
        while (p != null) {
            if (!p.isExpand()) {
                return false;
            }
            p = p.getParent();
        }
        return true;
    }
}
