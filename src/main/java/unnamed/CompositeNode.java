package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node made of child nodes: every call is passed on to each child in the order added.
 */
public class CompositeNode extends Node {
  private List children = new ArrayList();

  public final void addChild(Node child) {
    children.add(child);
  }

  public final int childCount() {
    return children.size();
  }

  public final Node getChild(int i) {
    return (Node) children.get(i);
  }

  @Override
  public void visit(Matrix4 matrix) {
    for (int i = 0; i < childCount(); i++)
      getChild(i).visit(matrix);
  }

  /**
   * The hits the children add are reported as hits on this group, so that the owner of the group
   * recognises them.
   */
  @Override
  public final void collect(Vector3 origin, Vector3 direction, List hits, Context context) {
    int first = hits.size();
    for (int i = 0; i < childCount(); i++)
      getChild(i).collect(origin, direction, hits, context);
    for (int i = first; i < hits.size(); i++)
      ((MathUtil) hits.get(i)).mesh = this;
  }

  @Override
  public final void start() {
    for (int i = 0; i < childCount(); i++)
      getChild(i).start();
  }

  @Override
  public final void stop() {
    for (int i = 0; i < childCount(); i++)
      getChild(i).stop();
  }
}
