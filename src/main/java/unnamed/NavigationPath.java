/*
 * Keeps one process-wide navigation path as a chain of tree nodes below a fixed root, and turns it
 * into a comma-separated id string for logging and reporting. Ids whose low 16 bits are zero
 * become BranchNode screen markers and all other ids become LeafNode actions. The append,
 * backward-trim, alter and category-replace methods edit the chain below the root and move
 * currentNode, which stays on the chain's last node. Each edit runs under one lock and clears
 * pathCache, and getPath rebuilds and reports the string only while that cache is empty. reset
 * must run first, because the root, tail and builder fields stay null until it does.
 */
package unnamed;

public class NavigationPath {
   /**
    * Created by reset as a BranchNode with value 65536. Every upward walk here stops on reaching
    * it without testing it, so it is never matched, trimmed to or cut away, and buildPathString
    * leaves its value out of the string.
    */
   private static TreeNode rootNode;
   /**
    * Tail of the chain. Each mutator leaves it with no child, which lets pushNode link the next
    * node with setChild without dropping anything. It equals rootNode right after reset and
    * whenever the path is empty.
    */
   private static TreeNode currentNode;
   /**
    * Receives, comma-separated, every id that goes through pushNode, and only reset empties it.
    * The trimming methods do not shorten it, and nodes that alterPath and replaceInCategory link
    * directly never reach it, so its content can differ from the chain.
    */
   private static StringBuilder pathBuilder;
   /**
    * Last string built by buildPathString, with null meaning stale. Every method that changes the
    * chain sets it to null, and getPath refills it on the next call.
    */
   private static String pathCache;
   /**
    * Set by markBackward and cleared by the next appendInternal call whichever branch that call
    * takes, so one markBackward changes the handling of exactly one append.
    */
   private static boolean backwardPending;
   /**
    * Guards all the static path state. Java monitors are re-entrant, so appendInternal can call
    * removeToLastUiNode and alterPath can call appendPath while already holding this lock.
    */
   private static Object lock = new Object();
   /**
    * Both flags start true, but reset overwrites them. tracingEnabled gates the path reports in
    * reportPath and logSentPath, and loggingEnabled gates the per-operation verbose lines.
    */
   public static boolean tracingEnabled = true;
   public static boolean loggingEnabled = true;
   /**
    * Starts a fresh, empty path and must run before any other method here. Until it does,
    * buildPathString and pushNode would dereference null fields. It also discards any pending
    * backward request.
    */
   public static void reset() {
      synchronized(lock){
         // The flags follow the logger's debug setting from here on, so values a caller set on
         // these public fields before reset are replaced.
         tracingEnabled = Logger.isDebug();
         loggingEnabled = Logger.isDebug();
         // The root's value 65536 has clear low 16 bits, and pushNode compares against it when no
         // other UI node lies above the tail. getDescription labels it "?".
         rootNode = new BranchNode(null, 65536);
         currentNode = rootNode;
         if (pathBuilder == null) {
            pathBuilder = new StringBuilder();
         } else {
            // Deleting in place keeps the same builder object instead of allocating a new one on
            // each reset.
            pathBuilder.delete(0, pathBuilder.length());
         }
         NavigationPath.pathCache = null;
         NavigationPath.backwardPending = false;
         // The chain is empty at this point, so buildPathString returns "" and the logged line is
         // only the prefix.
         if (loggingEnabled) Logger.verbose("path->" + buildPathString());
      }
   }
   /**
    * Returns the path as ids joined by commas with the root left out: "1048576,1048577" for
    * root→1048576→1048577, and "" for an empty path. Repeated calls between edits return the same
    * cached String, and the debug report runs once per change rather than once per call.
    */
   public static String getPath() {
      synchronized(lock) {
         if (pathCache == null) {
            pathCache = buildPathString();
            // reportPath reads pathCache, so it must follow the assignment above. Keeping it
            // inside the if limits the debug report to one per rebuild.
            reportPath();
         }
         return pathCache;
      }
   }

   /**
    * Writes the cached path to the debug log, showing each id as label, decimal value and padded
    * hex. Any exception, such as a NumberFormatException from a non-numeric piece, is caught and
    * logged. In that case nothing else is reported for that path, because the report line is
    * written only after the loop finishes.
    */
   private static void reportPath() {
      if (tracingEnabled) {
         try {
            StringBuilder buffer = new StringBuilder();
            // Empty pieces are skipped, so the empty path "" produces no report at all.
            for (String id : pathCache.split(",")) {
               if (!StringUtils.isEmpty(id)) {
                  String hex = Integer.toHexString(Integer.parseInt(id));
                  // Pads to eight hex digits with a 0x prefix, but only for lengths 5 to 7. For
                  // example, 131072 gives "20000" and becomes "0x00020000", 1048577 gives "100001"
                  // and becomes "0x00100001", and 17825792 gives "1100000" and becomes
                  // "0x01100000". Ids below 65536 (four digits or fewer), negative ids and ids
                  // from 0x10000000 up (eight digits) keep their bare hex without 0x.
                  if (hex.length() == 5) {
                     hex = "0x000" + hex;
                  } else if (hex.length() == 6) {
                     hex = "0x00" + hex;
                  } else if (hex.length() == 7) {
                     hex = "0x0" + hex;
                  }
                  // Each entry is the label, the decimal id, the hex in parentheses and a comma,
                  // and the last entry keeps its trailing comma.
                  buffer.append(NavigationPath.getDescription(Integer.parseInt(id))).append(id).append("(").append(hex).append(")").append(",");
               }
            }
            String string = buffer.toString();
            // Logged only when at least one id was formatted; the prefix text is fixed.
            if (string.length() > 0) Logger.debug("{path->}操作路径 " + string);
         } catch (Exception e) {
            Logger.debug(e);
         }
      }
   }
   /**
    * Logs a caller-supplied comma-separated path at info level as label(id) pairs, with the
    * dimension text on a second line. Nothing is logged when tracing is off, when the string is
    * null, or when it has no non-empty pieces. A piece that is not an int stops the whole output,
    * and only the exception is logged at debug.
    */
   public static void logSentPath(String pathString, String dimension) {
      if (tracingEnabled && pathString != null) {
         try {
            StringBuilder buffer = new StringBuilder();
            for (String id : pathString.split(",")) {
               if (!StringUtils.isEmpty(id))
                  buffer.append(NavigationPath.getDescription(Integer.parseInt(id))).append("(").append(id).append(")").append(",");
            }
            String string = buffer.toString();
            if (string.length() > 0) {
               Logger.info("{path->}发送路径 " + string);
               // dimension is joined by string concatenation, so a null dimension prints as
               // "null".
               Logger.info("{path->} " + dimension);
            }
         } catch (Exception e) {
            Logger.debug(e);
         }
      }
   }
   /**
    * Walks down from the root's child through getChild links and joins each node's value with
    * commas. It reads the chain but does not store into pathCache, so callers decide whether to
    * keep the result. Its callers here hold the lock, so the walk sees a chain no other thread is
    * editing.
    */
   private static String buildPathString() {
      // An empty path yields "" rather than null. getPath therefore caches a non-null value and
      // does not rebuild until the next edit.
      if (rootNode.getChild() == null) return "";
      StringBuilder builder = new StringBuilder();
      TreeNode node = rootNode.getChild();
      builder.append(node.getValue());
      while (node.getChild() != null){
         node = node.getChild();
         builder.append(',').append(node.getValue());
      }
      return builder.toString();
   }
   /**
    * Appends each id of a comma-separated string in order through appendPath, so every id gets the
    * same merge, repeated-screen and backward rules as a single append. pathString must be
    * non-null. Parsing stops at the first piece that is not an int: for "1048576,abc,1048577" the
    * first id is appended, the exception is logged, and 1048577 is skipped. An empty string splits
    * into one empty piece, which fails to parse, so nothing is appended.
    */
   public static void appendPathIds(String pathString) {
      String ids[] = pathString.split(",");
      if (ids != null && ids.length > 0) {
         try {
            for (int i = 0; i < ids.length; i++) {
               // Each append takes the lock separately, so appends from other threads can fall
               // between the pieces of one string.
               NavigationPath.appendPath(Integer.valueOf(ids[i]));
            }
         } catch (NumberFormatException e) {
            Logger.debug(e);
         }
      }
   }

   /**
    * Public entry for adding one id. It passes allowMerge as true, so an action that follows
    * another action replaces it instead of piling up behind it.
    */
   public static void appendPath(int id) {
      NavigationPath.appendInternal(id,true);
   }
   /**
    * Adds id to the tail unless markBackward has armed backward mode. In backward mode a UI id is
    * not appended; instead the chain is cut back to that screen's most recent occurrence, while a
    * leaf id is still appended normally. Id 0 is refused in both modes.
    */
   private static void appendInternal(int id, boolean allowMerge) {
      synchronized(lock) {
         if (backwardPending) {
            // In backward mode the warning for id 0 is written only when logging is on; in normal
            // mode the warning below is written regardless.
            if (id == 0) {
               if (loggingEnabled) Logger.warn("path->Backward append " + getDescription(id) + " ignored.");
            } else if (NavigationPath.isUiId(id)) {
               TreeNode node = currentNode;
               TreeNode descendant = currentNode;
               while (node != rootNode) {
                  if (node instanceof BranchNode) {
                     if (node.getValue() == id) {
                        descendant.setChild(null);
                        currentNode = descendant;
                        NavigationPath.pathCache = null;
                        break;
                     }
                     // descendant holds the node just above the latest non-matching screen, which
                     // is the last node to keep if the next screen reached is the match.
                     descendant = node.getParent();
                  }
                  node = node.getParent();
               }
               if (loggingEnabled) {
                  Logger.verbose("path->Backward append " + getDescription(id));
                  buildPathString();
               }
            } else {
               NavigationPath.pushNode(NavigationPath.createNode(id), allowMerge);
               if (loggingEnabled) {
                  Logger.verbose("path->Backward append " + getDescription(id));
                  buildPathString();
               }
            }
            // Cleared on every branch of this block, the ignored id-0 case included.
            backwardPending = false;
         } else if (id == 0) {
            Logger.warn("path->Append " + getDescription(id) + " ignored.");
         } else {
            // Normal mode: createNode chooses the node type, and pushNode applies the merge and
            // repeated-screen rules.
            NavigationPath.pushNode(NavigationPath.createNode(id), allowMerge);
            if (loggingEnabled) {
               Logger.verbose("path->Append " + getDescription(id));
               buildPathString();
            }
         }
      }
   }
   // UI ids have their low 16 bits cleared
   private static boolean isUiId(int id) {
      // 0xffff0000 is the int -65536, so the OR equals -65536 exactly when bits 0 to 15 of id are
      // zero. For example, 1048576 (0x00100000) passes and 1048577 (0x00100001) does not. 0 also
      // passes, as do negative ids with clear low bits.
      return (id | 0xffff0000) == -65536;
   }
   /**
    * Builds a node with a null parent; the caller attaches it with setChild. The weight comes from
    * getCategory, so the five category ids get 1 and every other id gets -1.
    */
   private static TreeNode createNode(int id) {
      TreeNode node;
      if (NavigationPath.isUiId(id)) {
         node = new BranchNode(null, id);
      } else {
         node = new LeafNode(null, id);
      }
      node.setWeight(NavigationPath.getCategory(id));
      return node;
   }
   /**
    * Returns 1 for five specific ids and -1 for every other id, including 0. All five have clear
    * low 16 bits (3145728 is 0x00300000, for example), so they are UI ids, and replaceInCategory
    * treats any one of them as replaceable by another.
    */
   private static int getCategory(int id) {
      switch (id) {
         case 1048576:
         case 3145728:
         case 4194304:
         case 26214400:
         case 7340032:{
            return 1;
         }
      }
      return -1;
   }
   /**
    * Appends node as the new tail; the caller must hold the lock. When a leaf follows a leaf with
    * merge set, the chain is first cut back to the last screen, so root→A→x plus leaf y becomes
    * root→A→y. With no screen above the tail, removeToLastUiNode changes nothing, so root→x plus y
    * becomes root→x→y. A leaf after a screen, or any leaf with merge off, is simply added.
    */
   private static void pushNode(TreeNode node, boolean merge) {
      if (node instanceof LeafNode) {
         if (currentNode instanceof LeafNode) {
            if (merge) {
               // Merging happens only when both the new node and the current tail are leaves.
               removeToLastUiNode();
            }
         }
      } else if (node instanceof BranchNode) {
         TreeNode uiNode = currentNode;
         // The loop stops on the root without testing it, so uiNode ends on the root when no
         // BranchNode lies between the tail and the root.
         while (rootNode != uiNode) {
            if ((uiNode instanceof BranchNode)) break;
            uiNode = uiNode.getParent();
         }
         // A UI node equal to the nearest UI node at or above the tail is dropped, so the same
         // screen is never chained twice in a row. Leaves after that UI node are kept: root→A→x
         // plus A stays root→A→x. When no UI node lies between the tail and the root, uiNode ends at
         // the root, whose value is 65536, so a 65536 UI node is dropped in that case.
         if (uiNode.getValue() == node.getValue()) return;
      }
      // currentNode has no child at this point, so setChild extends the chain rather than cutting
      // off nodes below it.
      currentNode.setChild(node);
      currentNode = node;
      // The comma goes only between ids, so the builder reads like "1048576,1048577".
      if (pathBuilder.length() != 0) {
         pathBuilder.append(',');
      }
      pathBuilder.append(node.getValue());
      NavigationPath.pathCache = null;
   }
   /**
    * Cuts the chain back to the nearest screen at or above the tail, makes that screen the tail
    * and returns true; for root→A→x→y this leaves root→A. If the tail is itself a screen, nothing
    * is removed but true is still returned. A chain with no screen below the root is left alone
    * and false is returned, with pathCache kept.
    */
   public static boolean removeToLastUiNode() {
      synchronized(lock) {
         TreeNode node = currentNode;
         // Stopping before the root keeps this method from emptying the whole path, since the root
         // is itself a BranchNode.
         while (rootNode != node) {
            if (!(node instanceof BranchNode)) {
               node = node.getParent();
            } else {
               node.setChild(null);
               NavigationPath.currentNode = node;
               NavigationPath.pathCache = null;
               if (NavigationPath.loggingEnabled) {
                  Logger.verbose("path->RemoveToLastPathUiNode!");
                  buildPathString();
               }
               return true;
            }
         }
         if (loggingEnabled) {
            Logger.verbose("path->[X] RemoveToLastPathUiNode");
            buildPathString();
         }
         return false;
      }
   }
   /**
    * Arms backward mode for the next append only. Calling it twice before an append has the same
    * effect as calling it once.
    */
   public static void markBackward() {
      synchronized(lock) {
         NavigationPath.backwardPending = true;
      }
   }
   /**
    * Finds the node nearest the tail whose value equals id, of either kind, and cuts the chain
    * there. With inclusive set, the node itself is removed too: for root→A→x→B→y, id B gives
    * root→A→x, and without inclusive it gives root→A→x→B. Returns true when a cut was made;
    * returns false, with the chain unchanged, when id is 0 or no node below the root matches.
    */
   public static boolean removeBackwardTo(int id, boolean inclusive) {
      boolean found = false;
      synchronized(lock) {
         // Id 0 is refused up front and never searched for.
         if (id != 0) {
            TreeNode node = NavigationPath.currentNode;
            while (rootNode != node) {
               if (node.getValue() == id) {
                  if (inclusive) {
                     TreeNode parent = node.getParent();
                     parent.setChild(null);
                     NavigationPath.currentNode = parent;
                  } else {
                     node.setChild(null);
                     NavigationPath.currentNode = node;
                  }
                  NavigationPath.pathCache = null;
                  if (loggingEnabled) {
                     Logger.verbose("path->" + (inclusive ? "Remove backward to [" : "Remove backward to (") + getDescription(id));
                     buildPathString();
                  }
                  return true;
               }
               node = node.getParent();
            }
            if (loggingEnabled) {
               Logger.verbose("path->" + (inclusive ? "[X] Remove backward to [" : "[X] Remove backward to (") + getDescription(id));
               buildPathString();
            }
         } else if (loggingEnabled) {
            Logger.warn("path->" + (inclusive ? "Remove backward to [" : "Remove backward to (") + getDescription(id) + " ignored.");
         }
         // found is never set in this method, so this return yields false; a successful cut
         // returns true from inside the loop.
         return found;
      }
   }
   /**
    * Replaces the node nearest the tail whose value is originId with a node for toId, dropping
    * everything after it. Returns false only when the matched node is removed because toId is 0.
    * When originId is not on the path, toId is appended as by appendPath and true is returned.
    */
   public static boolean alterPath(int originId, int toId) {
      // Equal ids, or originId 0, return true at once without touching the path; this test runs
      // before the lock is taken.
      if (originId == toId || originId == 0) return true;
      synchronized(lock) {
         TreeNode node = NavigationPath.currentNode;
         while (rootNode != node) {
            if (node.getValue() == originId) {
               // descendent is the matched node's parent, and the replacement is linked below it.
               TreeNode descendent = node.getParent();
               // findChild's result chooses the branch. When it is false, a new node is built and
               // linked; when it is true, the links below the parent are kept and only currentNode
               // moves.
               if (!descendent.findChild(toId)) {
                  // A toId of 0 removes the matched node and everything after it, makes the parent
                  // the tail, and reports false.
                  if (toId == 0) {
                     descendent.setChild(null);
                     NavigationPath.currentNode = descendent;
                     NavigationPath.pathCache = null;
                     if (loggingEnabled) {
                        Logger.warn("path->Alter " + getDescription(originId) + " to " + getDescription(toId) + " ignored.");
                        buildPathString();
                     }
                     return false;
                  }
                  // The new node is linked straight onto the parent, bypassing pushNode, so its id
                  // is not added to pathBuilder and the merge and repeated-screen rules do not
                  // apply. For root→A→x→y with originId x and toId z, the result is root→A→z with
                  // tail z.
                  NavigationPath.currentNode = NavigationPath.createNode(toId);
                  descendent.setChild(NavigationPath.currentNode);
               } else {
                  // The tail is found again by walking down from the parent, because later appends
                  // link onto currentNode and need it on the last node.
                  NavigationPath.currentNode = descendent;
                  while (NavigationPath.currentNode.getChild() != null){
                     currentNode = currentNode.getChild();
                  }
               }
               pathCache = null;
               if (loggingEnabled) {
                  Logger.verbose("path->Alter " + getDescription(originId) + " to " + getDescription(toId));
                  buildPathString();
               }
               return true;
            }
            node = node.getParent();
         }
         if (loggingEnabled) Logger.verbose("path->[?] Alter " + getDescription(originId) + " to " + getDescription(toId));
         // This goes through appendInternal, so a pending backward flag is consumed here and a
         // toId of 0 is refused, yet the method still returns true.
         NavigationPath.appendPath(toId);
         return true;
      }
   }
   /**
    * Works like alterPath, but the node replaced is the one nearest the tail whose id is in the
    * same category as id, that is, any of the five ids getCategory marks. For root→1048576→x,
    * replaceInCategory(3145728) finds 1048576, and when the root's findChild check is false the
    * path becomes root→3145728. An id with no category (-1) is simply appended, as is an id whose
    * category matches no node on the path.
    */
   public static boolean replaceInCategory(int id) {
      // getCategory reads no shared state, so it is computed before the lock is taken.
      int category = NavigationPath.getCategory(id);
      synchronized(lock) {
         // Ids outside the five category ids never replace anything; they go through the normal
         // append rules and true is returned.
         if (-1 == category) {
            NavigationPath.appendPath(id);
            return true;
         }
         TreeNode node = NavigationPath.currentNode;
         while (rootNode != node) {
            // Only category 1 reaches this loop, so nodes whose ids map to -1 never match.
            if (NavigationPath.getCategory(node.getValue()) == category) {
               TreeNode parent = node.getParent();
               if (!parent.findChild(id)) {
                  if (id == 0) {
                     parent.setChild(null);
                     NavigationPath.currentNode = parent;
                     NavigationPath.pathCache = null;
                     if (loggingEnabled) {
                        Logger.warn("path->Alter " + getDescription(id) + " ignored.");
                        buildPathString();
                     }
                     return false;
                  }
                  // As in alterPath, the replacement bypasses pushNode, so pathBuilder and the
                  // repeated-screen check are not involved.
                  NavigationPath.currentNode = NavigationPath.createNode(id);
                  parent.setChild(NavigationPath.currentNode);
               } else {
                  NavigationPath.currentNode = parent;
                  while (NavigationPath.currentNode.getChild() != null){
                     currentNode = currentNode.getChild();
                  }
               }
               NavigationPath.pathCache = null;
               if (loggingEnabled) {
                  Logger.verbose("path->Alter " + getDescription(id));
                  buildPathString();
               }
               return true;
            }
            node = node.getParent();
         }
         if (loggingEnabled) Logger.verbose("path->[?] Alter " + getDescription(id));
         // Runs when no node on the path shares the category; appendPath applies the normal rules,
         // including a pending backward flag.
         NavigationPath.appendPath(id);
         return true;
      }
   }
   /**
    * Maps an id to a label used only in log lines; an unknown id gives "UNDEFINED = " followed by
    * the decimal id and a space. The ids come in blocks of 65536: the block's first id has clear
    * low 16 bits and is a UI id, and the ids just above it are leaf ids, for example 1048576
    * (0x00100000) and 1048577 (0x00100001). Several labels end in a space, which carries into the
    * joined log text.
    */
   public static String getDescription(int id) {
        switch (id) {
         //root
         case 0:{
            return "X";
         }
         // 65536 is the root's value set in reset; because buildPathString skips the root, it
         // never appears in a built path string.
         case 65536:{
            return "?";
         }

         //launcher
         case 131072:{
            // 131072 is 0x00020000; the ids 131073 to 131082 below it share its upper 16 bits and
            // are leaf ids.
            return "launcher";
         }
         case 131073:{
            return "静默更新";
         }
         case 131074:{
            return "软件推送静默下载";
         }
         case 131075:{
            return "弹窗广告静默下载";
         }
         case 131076: {
            return "静默自更新";
         }
         case 131082:{
            return "点击返回广告";
         }

         //notification bar
         case 196608:{
            return "通知栏";
         }
         case 196609: {
            return "推送-广告OP节点";
         }
         case 196610: {
            return "推送-专题OP节点";
         }
         case 196611: {
            return "推送-软件OP节点";
         }
         case 196612: {
            return "推送-软件更新OP节点";
         }
         case 196613: {
            return "推送-市场更新OP节点";
         }
         case 196614: {
            return "推送-活动OP节点";
         }
         case 196615: {
            return "云推送下载OP节点";
         }
         case 196616:{
            return "推送-内部浏览器";
         }

         // 262144 (0x00040000) is a UI id with no leaf ids listed after it, so an id such as
         // 262145 prints as UNDEFINED.
         case 262144:{
            return "外部访问";
         }

         //built-in browser
         case 327680:{
            return "内置浏览器";
         }
         case 327681: {
            return "点击内置浏览器";
         }

         //home page
         case 1048576:{
            return "首页";
         }
         case 1048577:{
            return "点击推荐TAB";
         }
         case 1048578:{
            return "点击最新TAB";
         }
         case 1048579:{
            return "点击必备TAB";
         }
         case 1048581:{
            return "点击尝鲜TAB";
         }

         //homepage recommend
         case 1114112: {
            // 1114112 is 17 × 65536 (0x00110000), a UI id of its own, separate from the 1048576
            // block above.
            return "首页推荐";
         }
         case 1114113: {
            return "点击推荐列表";
         }
         case 1114114: {
            return "点击推荐下载";
         }
         case 1114115: {
            return "点击推荐更新";
         }
         case 1114116: {
            return "点击推荐重试";
         }
         case 1114118: {
            return "点击轮播图";
         }
         case 1114123: {
            return "点击推荐列表banner项";
         }
         case 1114124: {
            return "点击推荐列表banner下载按钮";
         }
         case 1114125: {
            return "点击推荐列表banner更新按钮";
         }
         case 1114126: {
            return "点击推荐列表banner重试按钮";
         }
         case 1114127: {
            return "点击推荐列表banner查看按钮 ";
         }
         case 1114130:{
            return "点击推荐列表快捷入口 ";
         }
         case 1114131: {
            return "首页悬浮动画 ";
         }
         case 1114132: {
            return "点击底部推荐位 ";
         }
         case 1114133: {
            return "点击底部推荐位下载 ";
         }

         //homepage must-have
         case 1245184:{
            return "首页必备";
         }
         case 1245185:{
            return "点击必备列表";
         }
         case 1245186:{
            return "点击必备下载";
         }
         case 1245187:{
            return "点击必备更新";
         }
         case 1245188:{
            return "点击必备重试";
         }
         case 1245189:{
            return "点击必备刷新";
         }
         case 1245191:{
            return "点击必备文字快捷入口";
         }

         //SPECIAL
         case 1376256:{
            return "专题详情列表";
         }
         case 1376257:{
            return "点击专题详情列表";
         }
         case 1376258:{
            return "点击专题详情下载";
         }
         case 1376259:{
            return "点击专题详情更新";
         }
         case 1376260:{
            return "点击专题详情重试";
         }
         case 1376261:{
            return "点击专题详情列表刷新";
         }

         //TOPIC
         case 1441792:{
            return "活动专区";
         }
         case 1441793:{
            return "点击活动列表项";
         }
         case 1441794:{
            return "点击活动列表刷新";
         }

         //ACTIVITY
         case 1507328:{
            return "活动页";
         }
         case 1507330:{
            return "点击活动页";
         }

         //GIFTBAG
         case 1572864:{
            return "礼包专区";
         }

         //homepage trial
         case 1835008:{
            return "首页尝鲜";
         }
         case 1835009:{
            return "点击尝鲜快捷入口";
         }
         case 1835010:{
            return "点击劲爆活动更多";
         }
         case 1835011:{
            return "点击劲爆活动";
         }
         case 1835012:{
            return "点击抢礼包更多";
         }
         case 1835013:{
            return "点击礼包列表";
         }
         case 1835014:{
            return "点击领取礼包";
         }
         case 1835015:{
            return "点击预定礼包";
         }
         case 1835016:{
            return "点击取消预定礼包";
         }
         case 1835017:{
            return "点击火热专题更多";
         }
         case 1835018:{
            return "点击火热专题";
         }
         case 1835019:{
            return "点击火热专题四排icon";
         }
         case 1835020:{
            return "点击火热专题icon下载";
         }
         case 1835021:{
            return "点击火热专题icon更新";
         }
         case 1835022: {
            return "点击最新首发更多";
         }
         case 1835023: {
            return "点击最新首发";
         }
         case 1835026: {
            return "点击示例汉化更多";
         }
         case 1835027: {
            return "点击示例汉化";
         }
         case 1835028: {
            return "点击示例汉化四排icon";
         }
         case 1835029: {
            return "点击示例汉化icon下载";
         }
         case 1835030: {
            return "点击示例汉化icon更新";
         }

         //homepage rising
         case 2031616:{
            return "首页飙升";
         }
         case 2031617:{
            return "点击飙升列表";
         }
         case 2031618:{
            return "点击飙升下载";
         }
         case 2031619:{
            return "点击飙升更新";
         }
         case 2031620:{
            return "点击飙升重试";
         }
         case 2031621:{
            return "点击飙升刷新";
         }
         case 2031622:{
            return "点击首页飙升banner";
         }
         case 2031623:{
            return "点击首页飙升banner下载";
         }
         case 2031624:{
            return "点击首页飙升banner更新";
         }
         case 2031625:{
            return "点击首页飙升banner重试";
         }
         case 2031626:{
            return "点击首页飙升banner查看";
         }
         case 2031627:{
            return "点击首页飙升banner四排icon";
         }
         case 2031628:{
            return "点击首页飙升文字快捷入口";
         }

         //APP
         case 3145728:{
            return "应用";
         }
         case 3145729:{
            return "点击应用热门";
         }
         case 3145730:{
            return "点击应用-类别";
         }
         case 3145731:{
            return "点击应用-日排行";
         }

         //APP HOT
         case 3211264:{
            return "应用-热门";
         }
         case 3211265:{
            return "点击应用热门列表";
         }
         case 3211266:{
            return "点击应用热门下载";
         }
         case 3211267:{
            return "点击应用热门更新";
         }
         case 3211268:{
            return "点击应用热门重试";
         }
         case 3211269:{
            return "点击应用热门刷新";
         }
         case 3211270:{
            return "点击应用热门banner项";
         }
         case 3211271:{
            return "点击应用热门banner下载";
         }
         case 3211272:{
            return "点击应用热门banner更新";
         }
         case 3211273:{
            return "点击应用热门banner重试";
         }
         case 3211274:{
            return "点击应用热门banner查看";
         }
         case 3211276:{
            return "点击应用热门轮播图";
         }
         case 3211277:{
            return "点击应用快捷入口";
         }

         //category
         case 3276800:{
            return "应用-类别";
         }
         case 3276801:{
            return "点击应用-类别列表";
         }
         case 3276802:{
            return "点击应用-类别文字快捷入口";
         }
         case 3276803:{
            return "点击应用-类别列表某类别标签";
         }

         case 3342336:{
            return "某应用下软件列表";
         }
         case 3342337:{
            return "点击应用最新TAB";
         }
         case 3342338:{
            return "点击应用最热TAB";
         }

         case 3407872:{
            return "应用－最新";
         }
         case 3407873:{
            return "点击应用最新列表";
         }
         case 3407874:{
            return "点击应用最新下载";
         }
         case 3407875:{
            return "点击应用最新更新";
         }
         case 3407876:{
            return "点击应用最新重试";
         }
         case 3407877:{
            return "点击应用最新失败刷新按钮";
         }
         case 3407878:{
            return "点击应用最新banner";
         }
         case 3407879:{
            return "点击应用最新banner下载";
         }
         case 3407880:{
            return "点击应用最新banner更新";
         }
         case 3407881:{
            return "点击应用最新banner重试";
         }
         case 3407882:{
            return "点击应用最新banner查看";
         }

         case 3473408:{
            return "应用－最热";
         }
         case 3473409:{
            return "点击应用最热列表";
         }
         case 3473410:{
            return "点击应用最热下载";
         }
         case 3473411:{
            return "点击应用最热更新";
         }
         case 3473412:{
            return "点击应用最热重试";
         }
         case 3473413:{
            return "点击应用最热失败刷新按钮";
         }
         case 3473414:{
            return "点击应用最热banner";
         }
         case 3473415:{
            return "点击应用最热banner下载";
         }
         case 3473416:{
            return "点击应用最热banner更新";
         }
         case 3473417:{
            return "点击应用最热banner重试";
         }
         case 3473418:{
            return "点击应用最热banner查看";
         }

         //app daily rank
         case 3538944:{
            return "应用-日排行";
         }
         case 3538945:{
            return "点击应用-日排行列表";
         }
         case 3538946:{
            return "点击应用-日排行下载";
         }
         case 3538947:{
            return "点击应用-日排行更新";
         }
         case 3538948:{
            return "点击应用-日排行重试";
         }
         case 3538949:{
            return "点击应用-日排行刷新";
         }
         case 3538950:{
            return "点击应用-日排行banner";
         }
         case 3538951:{
            return "点击应用-日排行banner下载";
         }
         case 3538952:{
            return "点击应用-日排行banner更新";
         }
         case 3538953:{
            return "点击应用-日排行banner重试";
         }
         case 3538954:{
            return "点击应用-日排行banner查看";
         }
         case 3538956:{
            return "点击应用-日排行文字快捷入口";
         }

         //GAME
         case 4194304: {
            // 4194304 (0x00400000) is one of the five category ids, together with 1048576,
            // 3145728, 7340032 and 26214400.
            return "游戏";
         }
         case 4194310: {
            return "点击游戏-点击精选TAB";
         }
         case 4194311: {
            return "点击游戏-点击网游TAB";
         }
         case 4194312: {
            return "点击游戏-点击单机TAB";
         }
         case 4194313: {
            return "点击游戏-点击分类TAB";
         }

         //GAME HOT
         case 4259840: {
            return "游戏-热门";
         }
         case 4259841: {
            return "点击游戏热门列表";
         }
         case 4259842: {
            return "点击游戏热门下载";
         }
         case 4259843: {
            return "点击游戏热门更新";
         }
         case 4259844: {
            return "点击游戏热门重试";
         }
         case 4259845: {
            return "点击游戏热门刷新";
         }
         case 4259846: {
            return "点击游戏热门banner";
         }
         case 4259847: {
            return "点击游戏热门banner下载";
         }
         case 4259848: {
            return "点击游戏热门banner更新";
         }
         case 4259849: {
            return "点击游戏热门banner重试";
         }
         case 4259850: {
            return "点击游戏热门banner查看";
         }
         case 4259852: {
            return "点击游戏热门文字快捷入口";
         }
         case 4259853: {
            return "点击游戏热门轮播图";
         }

         //GAME CATEGORY
         case 4325376: {
            return "游戏-类别";
         }
         case 4325377: {
            return "点击游戏-类别列表";
         }
         case 4325378: {
            return "点击游戏-类别下的文字快捷入口";
         }
         case 4325379: {
            return "点击游戏-类别下的类别列表某类别标签";
         }

         case 4390912: {
            return "游戏类别下软件列表";
         }
         case 4390913: {
            return "点击游戏最新TAB";
         }
         case 4390914: {
            return "点击游戏最热TAB";
         }

         case 4456448: {
            return "游戏-最新";
         }
         case 4456449: {
            return "点击游戏最新列表";
         }
         case 4456450: {
            return "点击游戏最新下载";
         }
         case 4456451: {
            return "点击游戏最新更新";
         }
         case 4456452: {
            return "点击游戏最新重试";
         }
         case 4456453: {
            return "点击游戏最新刷新";
         }
         case 4456454: {
            return "点击游戏最新banner";
         }
         case 4456455: {
            return "点击游戏最新banner下载";
         }
         case 4456456: {
            return "点击游戏最新banner更新";
         }
         case 4456457: {
            return "点击游戏最新banner重试";
         }
         case 4456458: {
            return "点击游戏最新banner查看";
         }

         case 4521984: {
            return "游戏-最热";
         }
         case 4521985: {
            return "点击游戏最热列表";
         }
         case 4521986: {
            return "点击游戏最热下载";
         }
         case 4521987: {
            return "点击游戏最热更新";
         }
         case 4521988: {
            return "点击游戏最热重试";
         }
         case 4521989: {
            return "点击游戏最热刷新";
         }
         case 4521990: {
            return "点击游戏最热banner";
         }
         case 4521991: {
            return "点击游戏最热banner下载";
         }
         case 4521992: {
            return "点击游戏最热banner更新";
         }
         case 4521993: {
            return "点击游戏最热banner重试";
         }
         case 4521994: {
            return "点击游戏最热banner查看";
         }

         //gift
         case 4784128: {
            return "礼包详情";
         }
         case 4849664: {
            return "更多礼包";
         }

         //TOOL TAB
         case 4915200:{
            // 4915200 is 75 × 65536 (0x004B0000); its listed leaf ids start at 4915207 rather than
            // 4915201.
            return "单机TAB";
         }
         //GAME ITEM
         case 4915207: {
            return "点击游戏-单机列表项";
         }
         case 4915208: {
            return "点击游戏-单机列表下载按钮 ";
         }
         case 4915209: {
            return "点击游戏-单机列表更新按钮";
         }
         case 4915210: {
            return "点击游戏-单机列表重试按钮";
         }
         case 4915211: {
            return "点击游戏-单机列表失败刷新按钮";
         }
         //GAME BANNER
         case 4915212: {
            return "点击游戏单机列表banner项";
         }
         case 4915213: {
            return "点击游戏单机列表banner下载按钮";
         }
         case 4915214: {
            return "点击游戏单机列表banner更新按钮";
         }
         case 4915215: {
            return "点击游戏单机列表banner重试按钮";
         }
         case 4915216: {
            return "点击游戏单机列表banner查看按钮";
         }
         //ONLINE TAB
         case 4980736: {
            return "网游TAB";
         }
         //GAME ITEM
         case 4980737: {
            return "点击游戏-点击网游列表项";
         }
         case 4980738: {
            return "点击游戏-网游列表下载按钮 ";
         }
         case 4980739: {
            return "点击游戏-网游列表更新按钮";
         }
         case 4980740: {
            return "点击游戏-网游列表重试按钮";
         }
         case 4980741: {
            return "点击游戏-网游列表失败刷新按钮";
         }
         //GAME BANNER
         case 4980742: {
            return "点击游戏网游列表banner项";
         }
         case 4980743: {
            return "点击游戏网游列表banner下载按钮";
         }
         case 4980744: {
            return "点击游戏网游列表banner更新按钮";
         }
         case 4980745: {
            return "点击游戏网游列表banner重试按钮";
         }
         case 4980746: {
            return "点击游戏网游列表banner查看按钮";
         }

         //SEARCH
         case 6291456: {
            return "搜索";
         }
         case 6291457: {
            return "点击搜索";
         }
         case 6291458: {
            return "点击搜索热词";
         }
         case 6291462: {
            return "点击历史记录";
         }
         case 6291463: {
            return "点击联想词";
         }
         case 6291464: {
            return "点击大ICON热词";
         }
         case 6291465: {
            return "点击Suggest";
         }
         case 6291466: {
            return "点击Suggest下载";
         }
         case 6291467: {
            return "点击Suggest更新";
         }
         case 6291468: {
            return "点击Suggest重试";
         }
         case 6356992: {
            return "搜索结果";
         }
         case 6356993: {
            return "点击搜索结果列表";
         }
         case 6356994: {
            return "点击搜索结果下载";
         }
         case 6356995: {
            return "点击搜索结果更新";
         }
         case 6356996: {
            return "点击搜索结果重试";
         }
         case 6356997: {
            return "点击搜索结果刷新";
         }
         case 6356998: {
            return "点击搜索阿拉丁";
         }
         case 6356999: {
            return "点击搜索阿拉丁下载";
         }
         case 6357000: {
            return "点击搜索阿拉丁更新";
         }
         case 6357001: {
            return "点击搜索阿拉丁重试";
         }
         case 6422528: {
            return "搜索推荐";
         }
         case 6422529: {
            return "点击搜索结果推荐列表";
         }
         case 6422530: {
            return "点击搜索结果推荐下载";
         }
         case 6422531: {
            return "点击搜索结果推荐更新";
         }
         case 6422532: {
            return "点击搜索结果推荐重试";
         }
         case 6422533: {
            return "点击搜索结果推荐刷新";
         }

         //MANAGE
         case 7340032:{
            return "管理";
         }
         case 7340033:{
            return "点击软件更新";
         }
         case 7340036:{
            return "点击软件管理";
         }
         // 7602176 (0x00740000) and 7667712 (0x00750000) are UI blocks of their own. Unlike
         // 7340032 above them, they have no category, so replaceInCategory simply appends them.
         case 7602176:{
            return "管理更新TAB";
         }
         case 7602177:{
            return "点击更新列表更新按钮";
         }
         case 7602178:{
            return "点击更新列表更新重试";
         }
         case 7602179:{
            return "点击查看详情";
         }
         case 7602180:{
            return "点击全部更新";
         }
         case 7602182:{
            return "点击忽略更新列表详情按钮";
         }
         case 7667712:{
            return "管理已安装TAB";
         }
         case 7667713:{
            return "点击已安装列表查看软件详情";
         }

         //collect tool
         case 9437184:{
            return "menu收藏";
         }
         case 9437185:{
            return "点击收藏下载";
         }
         case 9437186:{
            return "点击收藏列表取消收藏";
         }
         case 9437187:{
            return "点击收藏列表查看详情";
         }

         //feedback
         case 10485760:{
            return "反馈列表";
         }
         case 10551296:{
            return "反馈详情";
         }
         case 10616832:{
            return "新反馈";
         }

         //skin
         case 11534336:{
            return "皮肤";
         }
         case 11534337:{
            return "点击皮肤下载";
         }

         //user
         case 13631488: {
            return "登录";
         }
         case 13631489: {
            return "点击登录";
         }
         case 13631490: {
            return "点击注册";
         }

         //message dialog
         case 14680064: {
            return "消息对话框";
         }
         case 14680065: {
            return "点击消息对话框OK";
         }

         case 15728640: {
            return "市场更新对话框";
         }
         case 15728641: {
            return "点击市场更新对话框OK";
         }

         //package detail
         case 17825792:{
            // 17825792 is 0x01100000, which has seven hex digits, so reportPath shows it padded as
            // "0x01100000".
            return "软件详情";
         }
         case 17825793:{
            return "点击简介TAB";
         }
         case 17825794:{
            return "点击评论TAB";
         }
         case 17825795:{
            return "点击历史TAB";
         }
         case 17825796:{
            return "点击详情文字链TAB";
         }

         //brief
         case 17891328:{
            return "简介TAB";
         }
         case 17891329:{
            return "点击用户还下载了";
         }
         case 17891330:{
            return "点击相同作者";
         }
         case 17891331:{
            return "点击详情下载";
         }
         case 17891332:{
            return "点击详情更新";
         }
         case 17891334:{
            return "点击添加收藏";
         }
         case 17891335:{
            return "点击移除收藏";
         }
         case 17891336:{
            return "点击更多礼包";
         }
         case 17891337:{
            return "点击礼包";
         }
         case 17891338:{
            return "点击分类标签";
         }

         //comment
         case 17956864:{
            return "评论TAB";
         }
         case 17956865: {
            return "点击安装并发表评论";
         }
         case 17956867: {
            return "点击评论失败刷新按钮";
         }

         //HISTORY
         case 18022400:{
            return "历史TAB";
         }
         case 18022401:{
            return "点击历史版本下载按钮 ";
         }
         case 18022402:{
            return "点击历史版本重试按钮";
         }
         case 18022403:{
            return "点击历史版本失败刷新按钮";
         }

         //publish comment
         case 18087936:{
            return "发表评论";
         }
         case 18087937:{
            return "点击发表评论";
         }

         //same author
         case 18219008:{
            return "相同作者";
         }
         case 18219009:{
            return "点击相同作者列表";
         }
         case 18219010:{
            return "点击相同作者下载按钮";
         }
         case 18219011:{
            return "点击相同作者更新按钮";
         }
         case 18219012:{
            return "点部相同作者重试按钮";
         }
         case 18219013:{
            return "点部相同作者刷新";
         }
         case 18874368:{
            return "外部相同作者";
         }
         case 18874369:{
            return "点击外部相同作者列表";
         }
         case 18874370:{
            return "点击外部相同作者下载";
         }
         case 18874371:{
            return "点击外部相同作者更新 ";
         }
         case 18874372:{
            return "点击外部相同作者重试";
         }

         //download manager
         case 19922944: {
            return "下载管理";
         }
         case 19922945:{
            return "点击正在下载TAB";
         }
         case 19922946:{
            return "点击已下载TAB";
         }

         //downloading
         case 19988480: {
            return "正在下载";
         }
         case 19988481:{
            return "点击正在下载重试按钮";
         }
         case 19988482:{
            return "点击正在下载详情按钮";
         }
         case 19988483:{
            return "点击正在下载下载推荐列表";
         }
         case 19988484:{
            return "点击正在下载下载推荐列表下载";
         }
         case 19988485:{
            return "点击正在下载下载推荐列表更新";
         }

         //downloaded
         case 20054016:{
            return "已下载";
         }
         case 20054017:{
            return "点击已下载详情按钮";
         }
         case 20054018:{
            return "点击已下载下载推荐列表";
         }
         case 20054019:{
            return "点击已下载下载推荐列表下载";
         }
         case 20054020:{
            return "点击已下载下载推荐列表更新";
         }

         //popup ad
         case 20971520:{
            return "弹窗广告";
         }
         case 20971521:{
            return "点击广告弹窗";
         }

         case 22020096:{
            return "推荐 下载";
         }
         case 22020097:{
            return "推荐下载";
         }

         //gift center
         case 24117248: {
            return "个人中心-我的礼包";
         }
         case 24117249: {
            return "点击我的礼包打开";
         }
         case 24117250: {
            return "点击我的礼包下载";
         }
         case 24117251: {
            return "点击我的礼包删除";
         }
         case 24117254: {
            return "点击游戏礼包TAB";
         }
         case 24117255: {
            return "点击应用礼包TAB";
         }

         //game gift
         case 24182784: {
            return "我的礼包-游戏礼包 ";
         }
         case 24182785: {
            return "点击游戏礼包打开";
         }
         case 24182786: {
            return "点击游戏礼包下载";
         }
         case 24182787: {
            return "点击游戏礼包删除";
         }
         case 24182788: {
            return "点击游戏礼包列表";
         }
         case 24182789: {
            return "点击进入游戏礼包专区";
         }
         case 24182790: {
            return "领取更多游戏礼包";
         }

         //app gift
         case 24248320: {
            return "我的礼包-应用礼包 ";
         }
         case 24248321: {
            return "点击应用礼包打开";
         }
         case 24248322: {
            return "点击应用礼包下载";
         }
         case 24248323: {
            return "点击应用礼包删除";
         }
         case 24248324: {
            return "点击应用礼包列表";
         }
         case 24248325: {
            return "点击进入应用礼包专区";
         }
         case 24248326: {
            return "领取更多应用礼包";
         }

         //ADVERTISEMENT
         case 25165824:{
            return "banner推广列表";
         }
         case 25165825:{
            return "点击推广列表";
         }
         case 25165826:{
            return "点击推广列表下载";
         }
         case 25165827:{
            return "点击推广列表更新";
         }
         case 25165828:{
            return "点击推广列表重试";
         }
         case 25165829:{
            return "点击推广列表刷新";
         }
         case 25165830:{
            return "点击推广列表banner项";
         }
         case 25165831:{
            return "点击推广列表banner下载";
         }
         case 25165832:{
            return "点击推广列表banner更新";
         }
         case 25165833:{
            return "点击推广列表banner重试";
         }
         case 25165834:{
            return "点击推广列表banner查看";
         }

         //ebook
         case 26214400: {
            // 26214400 (0x01900000) is the largest of the five category ids.
            return "电子书";
         }
         case 26214401: {
            return "点击电子书推荐TAB";
         }
         case 26214402: {
            return "点击电子书类别TAB";
         }
         case 26214403: {
            return "点击电子书榜单TAB";
         }
         case 26214404: {
            return "点击电子书免费TAB";
         }
         case 26214405: {
            return "点击非第三方最新TAB";
         }
         case 26214406: {
            return "点击非第三方最热TAB";
         }
         case 26214407: {
            return "点击我的书架TAB";
         }

         //ebook recommend
         case 26279936: {
            return "电子书推荐";
         }
         case 26279937: {
            return "点击电子书-推荐列表项";
         }
         case 26279938: {
            return "点击电子书-推荐下载按钮 ";
         }
         case 26279939: {
            return "点击电子书-推荐更新按钮";
         }
         case 26279940: {
            return "点击电子书-推荐重试按钮 ";
         }
         case 26279941: {
            return "点击电子书-推荐失败刷新按钮";
         }
         case 26279942: {
            return "点击电子书-推荐位";
         }
         case 26279943: {
            return "点击电子书-推荐列表banner项 ";
         }
         case 26279944: {
            return "点击电子书-推荐列表banner下载按钮";
         }
         case 26279945: {
            return "点击电子书-推荐列表banner更新按钮";
         }
         case 26279946: {
            return "点击电子书-推荐列表banner重试按钮";
         }
         case 26279947: {
            return "点击电子书-推荐列表banner查看按钮";
         }

         //ebook category
         case 26345472: {
            return "电子书类别";
         }
         case 26345473: {
            return "点击电子书类别列表";
         }

         //ebook rank
         case 26411008: {
            return "电子书排行榜";
         }
         case 26411009: {
            return "点击电子书 -排行榜列表";
         }
         case 26411010: {
            return "点击电子书 -排行榜下载按钮";
         }
         case 26411011: {
            return "点击电子书 -排行榜更新按钮";
         }
         case 26411012: {
            return "点击电子书 -排行榜重试按钮";
         }
         case 26411013: {
            return "点击子书 -排行榜中刷新按钮";
         }
         case 26411014: {
            return "点击电子书-榜单列表banner项 ";
         }
         case 26411015: {
            return "点击电子书-榜单列表banner下载按钮";
         }
         case 26411016: {
            return "点击电子书-榜单列表banner更新按钮";
         }
         case 26411017: {
            return "点击电子书-榜单列表banner重试按钮";
         }
         case 26411018: {
            return "点击电子书-榜单列表banner查看按钮";
         }

         //ebook category sub list
         case 26476544: {
            return "某电子书类别下列表";
         }
         case 26476545: {
            return "点击某电子书类别下列表-最新TAB";
         }
         case 26476546: {
            return "点击某电子书类别下列表-最热TAB";
         }

         case 26542080: {
            return "某电子书类别下最新";
         }
         case 26542081: {
            return "点击某电子书类别-最新列表";
         }
         case 26542082: {
            return "点击某电子书类别-最新下载按钮";
         }
         case 26542083: {
            return "点击某电子书类别-最新更新按钮";
         }
         case 26542084: {
            return "点击某电子书类别-最新重试按钮";
         }
         case 26542085: {
            return "点击某电子书类别-最新刷新按钮";
         }
         case 26542086: {
            return "点击电子书-类别中最新列表banner项 ";
         }
         case 26542087: {
            return "点击电子书-类别中最新列表banner下载按钮";
         }
         case 26542088: {
            return "点击电子书-类别中最新列表banner更新按钮 ";
         }
         case 26542089: {
            return "点击电子书-类别中最新列表banner重试按钮";
         }
         case 26542090: {
            return "点击电子书-类别中最新列表banner查看按钮";
         }

         case 26607616: {
            return "某电子书类别下最热";
         }
         case 26607617: {
            return "点击某电子书类别下列表-最热软件列表";
         }
         case 26607618: {
            return "点击某电子书类别下列表-最热下载按钮";
         }
         case 26607619: {
            return "点击某电子书类别下列表-最热更新按钮";
         }
         case 26607620: {
            return "点击某电子书类别下列表-最热重试按钮";
         }
         case 26607621: {
            return "点击离线模式下某电子书类别中最热刷新按钮";
         }
         case 26607622: {
            return "点击电子书-类别中最热列表banner项 ";
         }
         case 26607623: {
            return "点击电子书-类别中最热列表banner下载按钮";
         }
         case 26607624: {
            return "点击电子书-类别中最热列表banner更新按钮 ";
         }
         case 26607625: {
            return "点击电子书-类别中最热列表banner重试按钮";
         }
         case 26607626: {
            return "点击电子书-类别中最热列表banner查看按钮";
         }

         //ebook non-third-party
         case 26673152: {
            return "非第三方最新";
         }
         case 26673153: {
            return "点击电子书非第三方-最新列表";
         }
         case 26673154: {
            return "点击电子书非第三方-最新下载按钮";
         }
         case 26673155: {
            return "点击电子书非第三方-最新更新按钮";
         }
         case 26673156: {
            return "点击电子书非第三方-最新重试按钮";
         }
         case 26673157: {
            return "点击电子书非第三方最新中刷新按钮";
         }
         case 26673158: {
            return "点击电子书-非第三方最新列表banner项 ";
         }
         case 26673159: {
            return "点击电子书-非第三方最新列表banner下载按钮";
         }
         case 26673160: {
            return "点击电子书-非第三方最新列表banner更新按钮 ";
         }
         case 26673161: {
            return "点击电子书-非第三方最新列表banner重试按钮";
         }
         case 26673162: {
            return "点击电子书-非第三方最新列表banner查看按钮";
         }

         case 26738688: {
            return "非第三方最热";
         }
         case 26738689: {
            return "点击电子书非第三方-最热列表";
         }
         case 26738690: {
            return "点击电子书非第三方-最热下载按钮";
         }
         case 26738691: {
            return "点击电子书非第三方-最热更新按钮";
         }
         case 26738692: {
            return "点击电子书非第三方-最热重试按钮";
         }
         case 26738693: {
            return "点击电子书非第三方-最热中刷新按钮";
         }
         case 26738694: {
            return "点击电子书-非第三方最热列表banner项 ";
         }
         case 26738695: {
            return "点击电子书-非第三方最热列表banner下载按钮";
         }
         case 26738696: {
            return "点击电子书-非第三方最热列表banner更新按钮 ";
         }
         case 26738697: {
            return "点击电子书-非第三方最热列表banner重试按钮";
         }
         case 26738698: {
            return "点击电子书-非第三方最热列表banner查看按钮";
         }

         //ebook free
         case 26804224: {
            return "电子书免费排行";
         }
         case 26804225: {
            return "点击电子书 -免费列表";
         }
         case 26804226: {
            return "点击电子书 -免费下载按钮";
         }
         case 26804227: {
            return "点击电子书 -免费更新按钮";
         }
         case 26804228: {
            return "点击电子书 -免费重试按钮";
         }
         case 26804229: {
            return "点击电子书免费中刷新按钮";
         }
         case 26804230: {
            return "点击电子书-免费列表banner项 ";
         }
         case 26804231: {
            return "点击电子书-免费列表banner下载按钮";
         }
         case 26804232: {
            return "点击电子书-免费列表banner更新按钮";
         }
         case 26804233: {
            return "点击电子书-免费列表banner重试按钮";
         }
         case 26804234: {
            return "点击电子书-免费列表banner查看按钮";
         }

         //ebook bookshelf
         case 26869760: {
            return "电子书我书架";
         }
         case 26869761: {
            return "点击电子书 -我的书架下载按钮";
         }
         case 26869762: {
            return "点击电子书 -我的书架重试按钮";
         }
         case 26869763: {
            return "点击电子书我的书架中详情按钮";
         }
         case 26869764: {
            return "点击电子书我的书架中阅读按钮";
         }

         //MENU
         case 27262976:{
            return "菜单";
         }
         case 27262981:{
            return "点击MENU搜索";
         }
         case 27262982:{
            return "点击MENU下载";
         }
         case 27262987:{
            return "点击MENU用户头像";
         }

         //text link promotion list
         case 28311552: {
            return "文字链推广列表";
         }
         // 28311553 and the ids after it carry the same labels as 25165825 onward, so log lines
         // alone do not tell those two blocks apart; the decimal id printed next to the label
         // does.
         case 28311553: {
            return "点击推广列表";
         }
         case 28311554: {
            return "点击推广列表下载";
         }
         case 28311555: {
            return "点击推广列表更新";
         }
         case 28311556: {
            return "点击推广列表重试";
         }
         case 28311557: {
            return "点击推广列表刷新";
         }
         case 28311558: {
            return "点击推广列表banner项";
         }
         case 28311559: {
            return "点击推广列表banner下载";
         }
         case 28311560: {
            return "点击推广列表banner更新";
         }
         case 28311561: {
            return "点击推广列表banner重试";
         }
         case 28311562: {
            return "点击推广列表banner查看";
         }

         //promotion
         case 32505856: {
            return "新锐游戏";
         }
         case 36700160: {
            return "示例首发";
         }
         case 37748736: {
            return "示例精选";
         }

         //personal center
         case 38797312: {
            return "个人中心";
         }
         case 38797313: {
            return "点击个人中心金币按钮";
         }
         case 38797314: {
            return "点击个人中心奖品按钮 ";
         }
         case 38797315: {
            return "点击个人中心我的收藏按钮";
         }
         case 38797316: {
            return "点击个人中心登录按钮";
         }
         case 38797317: {
            return "点击个人中心文字链 ";
         }
         case 38797318: {
            return "点击个人中心每日抽奖描述";
         }
         case 38797319: {
            return "点击个人中心任务中心更多";
         }
         case 38797320: {
            return "点击个人中心做任务";
         }
         case 38797321: {
            return "点击个人中心金币兑换更多";
         }
         case 38797322: {
            return "点击个人中心兑换";
         }
         case 38797323: {
            return "点击个人中心退出账户按钮";
         }

         //daily lottery
         case 38862848: {
            return "每日抽奖页面";
         }
         case 38862849: {
            return "点击每日抽奖-今日奖品";
         }
         case 38862850: {
            return "点击每日抽奖-我的奖品 ";
         }
         case 38862851: {
            return "点击每日抽奖-开始抽奖";
         }
         case 38862852: {
            return "点击每日抽奖-再抽一次";
         }

         //task center
         case 38928384: {
            return "任务中心";
         }
         case 38928385: {
            return "点击今日任务TAB";
         }
         case 38928386: {
            return "点击已完成任务TAB";
         }
         case 38993920: {
            return "今日任务TAB";
         }
         case 38993921: {
            return "点击任务中心-今日任务做任务";
         }
         case 39059456: {
            return "已完成任务TAB";
         }

         //coins and prizes
         case 39124992: {
            return "金币兑奖列表页面";
         }
         case 39124993: {
            return "点击金币兑奖列表页面兑换按钮";
         }
         case 39190528: {
            return "我的奖品页面";
         }
         case 39190529: {
            return "点击我的奖品页面提交按钮";
         }
         case 39256064: {
            return "金币详情页面";
         }
         // 39321600 is 600 × 65536 (0x02580000), a UI id with no leaf ids listed after it.
         case 39321600: {
            return "今日奖品页面";
         }
         case 39387136: {
            return "金币兑奖话费弹窗页面";
         }
         case 39387137: {
            return "点击金币兑奖话费弹窗页面提交按钮";
         }
         case 39452672: {
            return "恭喜中奖话费弹窗页面";
         }
         case 39452673: {
            return "点击恭喜中奖话费弹窗页面提交按钮";
         }
         case 39518208: {
            return "金币兑奖礼包弹窗页面";
         }
         case 39518209: {
            return "点击金币兑奖礼包弹窗页面下载按钮";
         }
         case 39583744: {
            return "恭喜中奖礼包弹窗页面";
         }
         case 39583745: {
            return "点击恭喜中奖礼包弹窗页面下载按钮";
         }

      }
      // Reached by every id not listed above, 0x10000000 and larger included.
      return "UNDEFINED = " + id + " ";
   }
   // Event-style names for the same path operations.
   public static void trackEvent(int id) {
      // Same effect as appendPath(id).
      appendPath(id);
   }
   /**
    * Unlike the one-argument form, this cuts the path rather than appending: it calls
    * removeBackwardTo and drops its boolean result.
    */
   public static void trackEvent(int id, boolean inclusive) {
      removeBackwardTo(id, inclusive);
   }
   /**
    * Appends, exactly as appendPath does.
    */
   public static void logEvent(int id) {
      appendPath(id);
   }
   /**
    * Appends, exactly as appendPath does.
    */
   public static void track(int id) {
      appendPath(id);
   }
   /**
    * Cuts back to the last UI node through removeToLastUiNode and drops its result. The path is
    * not emptied; only reset does that.
    */
   public static void endSession() {
      removeToLastUiNode();
   }
   /**
    * Only arms backward mode for the next append; nothing is logged or cleared here.
    */
   public static void flushSession() {
      markBackward();
   }
   /**
    * Returns getPath's path string and generates no new identifier. Two calls with no edit between
    * them return the same cached value, and the call can trigger the debug path report.
    */
   public static String newSessionId() {
      return getPath();
   }
   /**
    * Also returns getPath's string, with the same caching and the same one-time report after each
    * change.
    */
   public static String getSessionData() {
      return getPath();
   }
}
