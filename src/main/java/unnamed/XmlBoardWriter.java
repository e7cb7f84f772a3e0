package unnamed;

/**
 * Writes boards as XML files.
 */
public final class XmlBoardWriter extends BoardXmlWriter {}
