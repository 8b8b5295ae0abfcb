/*
 * Marks a cell that wants a particular symbol box. Its symbol and animation come from map
 * properties, and isSymbolMatched reports whether a SymbolBox on the same cell carries that
 * symbol.
 */
package app.entity;

import com.badlogic.gdx.maps.MapProperties;

public class BgSymbol extends BattleActor
{
   public int symbol;
   private String anim;

   @Override
   public void syncView()
   {
      super.syncView();
      setAnimation(anim);
   }

   @Override
   public int getKind()
   {
      return 1;
   }

   @Override
   public void loadFromMapProperties(MapProperties props)
   {
      super.loadFromMapProperties(props);

      symbol = props.get("symbol", 0, int.class);
      anim = props.get("anim", null, String.class);
   }

   public boolean isSymbolMatched()
   {
      BattleActor box = stage.getEntityAt(cellX, cellY);
      boolean flag = false;
      if (box != null && (box instanceof SymbolBox))
      {
         // A box whose symbol is zero or negative matches any BgSymbol; e.g. symbol 3 matches box
         // symbols 3, 0 or -1 but not 2.
         flag = (((SymbolBox) box).symbol == symbol || ((SymbolBox) box).symbol <= 0);
      }

      return flag;
   }
}
