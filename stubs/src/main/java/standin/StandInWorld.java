// Stand-in for a Minecraft world: blocks by x y z, air (id 0) where none was set; a block of id 63 or 68
// is a sign with four lines.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

public class StandInWorld implements World {
    private final String name;
    private final Map<String, Integer> ids = new HashMap<String, Integer>();
    final Map<String, String[]> lines = new HashMap<String, String[]>();

    StandInWorld(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Leaves any sign lines stored here, while in Minecraft replacing the block drops its text.
     */
    public void setBlock(int x, int y, int z, int id) {
        ids.put(x + " " + y + " " + z, id);
    }

    public Block getBlockAt(int x, int y, int z) {
        final String key = x + " " + y + " " + z;
        return new Block() {
            public int getTypeId() {
                return ids.containsKey(key) ? ids.get(key) : 0;
            }

            public BlockState getState() {
                if (getTypeId() != 63 && getTypeId() != 68) {
                    return new BlockState() {
                    };
                }
                final String[] text = lines.containsKey(key) ? lines.get(key) : new String[] {"", "", "", ""};
                return new Sign() {
                    public String getLine(int index) {
                        return text[index];
                    }
                };
            }
        };
    }
}
