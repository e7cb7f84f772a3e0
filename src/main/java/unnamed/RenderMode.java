package unnamed;

/**
 * Keys of the display lists the 3D view builds: one per drawing mode and one per cut preview.
 */
public enum RenderMode {

    SOLID,
    SLICED,
    WIREFRAME,
    TOPCUTS,
    BOTCUTS

}
