/*
 * Static Swing layout helpers. Three methods give a group of components a common width, height, or
 * both, taken from the largest preferred size. CreateBorder pads a BorderLayout panel with struts
 * on all four edges. NORMAL_SIZE is a shared 800x600 dimension.
 */
package bralemex;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComponent;

public class dsAlignments {
    static final Dimension NORMAL_SIZE = new Dimension(800, 600);    
    
    static void MakeSameFixedWidth(JComponent[] fields){
        // The seed reads fields[0], so at least one component is required; the loop then checks
        // index 0 again with no effect.
        int maxWidth = fields[0].getPreferredSize().width;
        for ( int i=0 ; i<fields.length ; i++ )
            maxWidth = Math.max(maxWidth, fields[i].getPreferredSize().width);
        for ( int i=0 ; i<fields.length ; i++ ){
            // Minimum, preferred and maximum widths all become the widest preferred width; for
            // example, 80, 120 and 95 all become 120, and each component keeps its own heights.
            fields[i].setMinimumSize(new Dimension(maxWidth,
                    fields[i].getMinimumSize().height));
            fields[i].setPreferredSize(new Dimension(maxWidth,
                    fields[i].getPreferredSize().height));
            fields[i].setMaximumSize(new Dimension(maxWidth,
                    fields[i].getMaximumSize().height));
        }
    }
    
    static void MakeSameFixedHeight(JComponent[] fields){
        int maxHeight = fields[0].getPreferredSize().height;
        for ( int i=0 ; i<fields.length ; i++ )
            maxHeight = Math.max(maxHeight, fields[i].getPreferredSize().height);
        for ( int i=0 ; i<fields.length ; i++ ){
            fields[i].setMinimumSize(new Dimension(fields[i].getMinimumSize().width, maxHeight));
            fields[i].setPreferredSize(new Dimension(fields[i].getPreferredSize().width, maxHeight));
            fields[i].setMaximumSize(new Dimension(fields[i].getMaximumSize().width, maxHeight));
        }
    }
    
    static void MakeSameSize_max(JComponent[] fields){
        // Starting at zero lets an empty array pass without error, and the two maxima can come
        // from different components: 100x20 and 60x30 both become 100x30.
        int maxWidth = 0;
        int maxHeight = 0;
        for ( int i=0 ; i<fields.length ; i++ ){
            maxWidth = Math.max(maxWidth, fields[i].getPreferredSize().width);
            maxHeight = Math.max(maxHeight, fields[i].getPreferredSize().height);
        }
        for ( int i=0 ; i<fields.length ; i++ ){
            fields[i].setMinimumSize(new Dimension(maxWidth, maxHeight));
            fields[i].setPreferredSize(new Dimension(maxWidth, maxHeight));
            fields[i].setMaximumSize(new Dimension(maxWidth, maxHeight));
        }
    }
    
    static void CreateBorder(JComponent panel, int size){
        // The panel is expected to use BorderLayout; its center slot is left free for content.
        panel.add(Box.createVerticalStrut(size),BorderLayout.NORTH);
        panel.add(Box.createVerticalStrut(size),BorderLayout.SOUTH);
        panel.add(Box.createHorizontalStrut(size),BorderLayout.EAST);
        panel.add(Box.createHorizontalStrut(size),BorderLayout.WEST);
    }
}
