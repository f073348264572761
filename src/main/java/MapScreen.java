/*
 * Shows a world map screen with two layouts: a full background image with named nodes at fixed
 * pixel positions, and a compact minimap where world positions are divided by MINI_MAP_SCALE. A
 * cursor (cameraX, cameraY) moves with direction keys or taps. findSelectedNode picks the node
 * under the cursor, and hitting the same node twice in a row calls Game.enterNode. Scrolling eases
 * toward a target centred on the cursor, while dragging sets the scroll directly. Nearly all state
 * is static and shared through the lazily built singleton. onEnter loads images and map data,
 * releases fonts and runs layoutMap, and onExit frees these and reloads the fonts.
 */
import javax.microedition.lcdui.Image;

public final class MapScreen extends BaseScreen implements Listener {
  /**
   * Command ids carried by the three buttons built in the constructor and onEnter, and dispatched
   * in handleEvent.
   */
  private static final int CMD_CLOSE = 1000;
  private static final int CMD_TOGGLE_VIEW = 1001;
  private static final int CMD_SELECT_NODE = 14004;
  // World coordinates are divided by this to get minimap pixels
  private static final int MINI_MAP_SCALE = 12;

  private static MapScreen instance;

  /**
   * Easing state for update: velocity is twice the remaining scroll distance, and accum keeps the
   * fractional part in sixteenths between frames.
   */
  private static int velocityX;
  private static int velocityY;
  private static int accumX;
  private static int accumY;
  /**
   * Current translation applied in paint; update eases it toward targetScroll and holds it within
   * 0..maxScroll.
   */
  private static int scrollX;
  private static int scrollY;
  private static int targetScrollX;
  private static int targetScrollY;
  /**
   * Cursor position in map space: drawn as frameImage, tested against node positions, and used to
   * centre the scroll target.
   */
  private static int cameraX;
  private static int cameraY;
  /**
   * Set by layoutMap and never below 0; the maxCamera fields bound the cursor in update.
   */
  private static int maxScrollX;
  private int maxCameraX;
  private static int maxScrollY;
  private int maxCameraY;
  /**
   * Refreshed from MapData.getTargetNode every update; a negative value means no target.
   */
  private static int targetNode;
  /**
   * Selection before the latest findSelectedNode call; matching the new selection means a second
   * hit.
   */
  private static int previousHit;
  /**
   * Node within reach of the cursor, or -1 when none.
   */
  private static int selectedNodeIndex;
  /**
   * Top-left of the minimap image, centred on screen by layoutMap.
   */
  private int mapOriginX;
  private int mapOriginY;
  /**
   * Shift added to nodeX/nodeY when the screen is larger than the background; set only in onEnter,
   * so it keeps its earlier value otherwise.
   */
  private static int mapOffsetX = 0;
  private static int mapOffsetY = 0;
  private int lastPointerX;
  private int lastPointerY;
  /**
   * Set by a press above the button bar; only then does a drag scroll the map.
   */
  private boolean dragActive = false;
  /**
   * True when a direction key moved the cursor in the previous frame.
   */
  private boolean keyHeld;
  private static int animFrame;
  private boolean compactLayout;

  public final void handleEvent(int eventId, Object eventData) {
    switch (eventId) {
      case CMD_CLOSE:
        // Swaps the middle button for MapData's action button only when counter is not positive or
        // mode is 14; activate is called in every case.
        if (GameState.getInstance().counter <= 0 || GameState.getInstance().mode == 14) {
          middleButton = MapData.getInstance().actionButton;
          GameState.getInstance().counter = 0;
        }
        MapData.getInstance().activate();
        break;
      case CMD_TOGGLE_VIEW:
        // layoutMap also recentres the cursor and restarts the scroll easing for the new layout.
        compactLayout = !compactLayout;
        layoutMap();
        break;
      case CMD_SELECT_NODE:
        MapResources.selectNode(selectedNodeIndex);
        break;
    }
  }

  /**
   * Loaded in onEnter only while null; onExit clears it, so the next entry reloads all three
   * images.
   */
  private static Image backgroundImage = null;
  private static Image markerImage;
  private static Image frameImage;
  private static int backgroundWidth;
  private static int backgroundHeight;

  // Node positions on the background map; (1, 1) marks a node without a position
  private static int[] nodeX = {
    1, 156, 140, 174, 196, 195, 125, 148, 156, 173,
    199, 203, 222, 264, 283, 277, 298, 307, 311, 315,
    116, 90, 59, 31, 252, 55, 81, 111, 148, 187,
    219, 253, 278, 304, 311, 310, 284, 309, 294, 62,
    92, 117, 99, 134, 154, 175, 34, 52, 40, 78,
    59, 82, 114, 179, 158, 142, 1, 215, 291, 242,
    147, 301, 71, 23, 116, 126, 305, 286, 264, 20,
    46, 70, 78, 2,
    1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
    1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
    1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
    1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
    1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
    1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
  };
  /**
   * Parallel to nodeX: index i gives node i, matching MapResources.nodeNames.
   */
  private static int[] nodeY = {
    1, 68, 75, 88, 80, 107, 87, 114, 136, 160,
    168, 196, 216, 219, 248, 265, 276, 260, 232, 204,
    111, 82, 79, 59, 168, 33, 28, 34, 45, 20,
    54, 44, 19, 40, 60, 100, 175, 165, 134, 181,
    199, 208, 221, 220, 219, 221, 195, 217, 246, 244,
    250, 263, 262, 241, 252, 244, 2, 240, 197, 139,
    16, 18, 208, 223, 239, 186, 120, 119, 135, 107,
    125, 126, 148, 3,
    1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
    1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
    1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
    1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
    1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
    1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
  };


  public final void paint(GraphicsContext g) {
    boolean markerShown = false;
    g.setColor(0);
    g.fillRect(0, 0, PointerInput.screenWidth, PointerInput.screenHeight);
    // A 10-pixel margin, then the scroll offset, so all map drawing below uses map coordinates.
    g.translate(10, 10);

    g.translate(-scrollX, -scrollY);
    
    if (compactLayout) {
        g.drawImage(MapResources.miniMap, mapOriginX, mapOriginY, 0);
        
        for (int i = 0; i < MapData.nodes.size(); i++) {
            MapNode n = (MapNode) MapData.nodes.elementAt(i);
            // Example: a node at world x 600 lands 50 pixels from the minimap's left edge.
            int px = n.x / MINI_MAP_SCALE;
            int py = n.y / MINI_MAP_SCALE;
            
          // Colour shows level relative to the player. At player level 10, level 7 is grey, 13 is
          // red, and 8 through 12 are yellow.
          if (n.level < GameState.getInstance().level - 2) {
            g.setColor(0xAAAAAA);
          } else if (n.level > GameState.getInstance().level + 2) {
            g.setColor(0xFF0000);
          } else {
            g.setColor(0xFFFF00);
          }
          g.fillRect(mapOriginX + px - 1, mapOriginY + py - 1, 3, 3);
        }
        
        for (int i = 0; i < MapData.links.size(); i++) {
            MapLink l = (MapLink) MapData.links.elementAt(i);
          // Skips links without an entity and the player's own entry, which is drawn separately
          // below.
          if (l.entity == null || l.entity == GameState.getInstance())
              continue;
              
          int px = l.entity.x / MINI_MAP_SCALE;
          int py = l.entity.y / MINI_MAP_SCALE;
          // Visible on 8 of every 10 frames, giving a blink.
          if (PointerInput.frameCounter % 10 < 8) {
            g.setColor(0xFFFFFF);
            g.fillRect(mapOriginX + px - 2, mapOriginY + py - 2, 5, 5);
            g.setColor(0xFF00);
            g.fillRect(mapOriginX + px - 1, mapOriginY + py - 1, 3, 3);
          }
        }
        
        // Refreshes the marker list before it is drawn.
        MapData.updateMarkers();
        
       for (int i = 0; i < MapData.markers.size(); i++) {
            MapMarker m = (MapMarker) MapData.markers.elementAt(i);
            int px = m.x / MINI_MAP_SCALE;
            int py = m.y / MINI_MAP_SCALE;
          g.setColor(0xFFFFFF);
          g.fillRect(mapOriginX + px - 2, mapOriginY + py - 2, 5, 5);
          g.setColor(0xFF00);
          g.fillRect(mapOriginX + px - 1, mapOriginY + py - 1, 3, 3);
          g.drawImage(markerImage, mapOriginX + px, mapOriginY + py, Alignment.HCENTER_VCENTER);
          // Suppresses the fallback label below and shows the marker hint at the end of paint.
          markerShown = true;

        }

        for (int i = 0; i < MapResources.regions.size(); i++) {
            MapRegion r = (MapRegion) MapResources.regions.elementAt(i);
            // Region centre is the midpoint of its bounds, then scaled like other positions.
            int px = (r.x1 + r.x2) / 2 / MINI_MAP_SCALE;
            int py = (r.y1 + r.y2) / 2 / MINI_MAP_SCALE;
            if (PointerInput.frameCounter % 10 < 8) {
            g.setColor(0);
          g.fillRect(mapOriginX + px - 2, mapOriginY + py - 2, 5, 5);
            g.setColor(0xFFFFFF);
          g.fillRect(mapOriginX + px - 1, mapOriginY + py - 1, 3, 3);
          }
        }
        
      int playerX = GameState.getInstance().x / MINI_MAP_SCALE;
      int playerY = GameState.getInstance().y / MINI_MAP_SCALE;
      g.setColor(0xFFFFFF);
      g.fillRect(mapOriginX + playerX - 2, mapOriginY + playerY - 2, 5, 5);
      // The player's inner dot shows only on frames 6 to 9 of each 10, so it blinks against the
      // white square.
      if (PointerInput.frameCounter % 10 > 5) {
            g.setColor(0xFF);
          g.fillRect(mapOriginX + playerX - 1, mapOriginY + playerY - 1, 3, 3);
      }
      
      g.drawImage(frameImage, cameraX - 2, cameraY, 0);
      super.paint(g);
      
      if (!markerShown) {
          UiElements.textFont.drawString(g, MapResources.markerLabel, 10, PointerInput.screenHeight - 17, 0);
      }

    } else {

        // Centres the background on each axis where the screen is larger than the image and
        // anchors it at 0 otherwise, matching the mapOffset computed in onEnter.
        if (PointerInput.screenWidth > backgroundWidth && PointerInput.screenHeight > backgroundHeight) {
          g.drawImage(backgroundImage, PointerInput.centerX, PointerInput.centerY, Alignment.HCENTER_VCENTER);
        } else if (PointerInput.screenWidth > backgroundWidth) {
          g.drawImage(backgroundImage, PointerInput.centerX, 0, Alignment.HCENTER_TOP);
        } else if (PointerInput.screenHeight > backgroundHeight) {
          g.drawImage(backgroundImage, 0, PointerInput.centerY, Alignment.LEFT_VCENTER);
        } else {
          g.drawImage(backgroundImage, 0, 0, 0);
        }

      // Range check keeps currentNode a valid index for nodeNames and the position tables.
      if (MapResources.currentNode < MapResources.nodeNames.length && MapResources.currentNode >= 0) {
        int alignFlags = 0;

        // A (1, 1) entry has no position, so no cursor is drawn and alignFlags stays 0.
        if (!(nodeX[MapResources.currentNode] == 1 && nodeY[MapResources.currentNode] == 1)) {
          // Alignment from x: under 100 gives 0, over 200 gives 1, and anything between gives 2.
          // Example: x 156 gives 2.
          if (nodeX[MapResources.currentNode] < 100) {
            alignFlags = 0;
          } else if (nodeX[MapResources.currentNode] > 200) {
            alignFlags = 1;
          } else {
            alignFlags = 2;
          }
          PointerInput.drawCursor(nodeX[MapResources.currentNode] + mapOffsetX, nodeY[MapResources.currentNode] + mapOffsetY, g);
        }

        int labelY = 0;

        // A target node takes precedence over the current node for the main label, and labelY
        // records its height so the selected label can avoid it.
        if (targetNode >= 0) {
          int targetAlign;
          if (nodeX[targetNode] < 100) {
            targetAlign = 0;
          } else if (nodeX[targetNode] > 200) {
            targetAlign = 1;
          } else {
            targetAlign = 2;
          }
          UiElements.textFont.drawOutlined(g, MapResources.nodeNames[targetNode], nodeX[targetNode] + mapOffsetX, nodeY[targetNode] + mapOffsetY - 20, targetAlign, UiElements.outlineColor);
          g.drawImage(markerImage, nodeX[targetNode] + mapOffsetX, nodeY[targetNode] + mapOffsetY, Alignment.HCENTER_VCENTER);
          markerShown = true;
          labelY = nodeY[targetNode] - 20;
        } else if (nodeX[MapResources.currentNode] != 1 || nodeY[MapResources.currentNode] != 1) {
          labelY = nodeY[MapResources.currentNode] - 20;
          UiElements.labelFont.drawOutlined(g, MapResources.nodeNames[MapResources.currentNode], nodeX[MapResources.currentNode] + mapOffsetX, nodeY[MapResources.currentNode] + mapOffsetY - 20, alignFlags, UiElements.outlineColor);
        }

        // Each visited entry with an index inside the tables gets a marker image.
        for (int i = 0; i < GameState.getInstance().visitedNodes.size(); i++) {
          MapEdge edge = (MapEdge) GameState.getInstance().visitedNodes.elementAt(i);
          if (edge.nodeIndex >= 0 && edge.nodeIndex < nodeX.length) {
            g.drawImage(markerImage, nodeX[edge.nodeIndex] + mapOffsetX, nodeY[edge.nodeIndex] + mapOffsetY, Alignment.HCENTER_VCENTER);
          }
        }

        // The selected label is drawn only when it names a node other than the one already
        // labelled: the target if any, else the current node.
        if (selectedNodeIndex >= 0 && ((targetNode < 0 && MapResources.currentNode != selectedNodeIndex) || (targetNode >= 0 && selectedNodeIndex != targetNode))) {
          int selectedAlign;
          if (nodeX[selectedNodeIndex] < 100) {
            selectedAlign = 0;
          } else if (nodeX[selectedNodeIndex] > 200) {
            selectedAlign = 1;
          } else {
            selectedAlign = 2;
          }
          int labelSelectedX = nodeX[selectedNodeIndex];
          int labelSelectedY = nodeY[selectedNodeIndex] - 20;
          // Overlap avoidance in unshifted coordinates: a label 1 to 29 pixels below the other
          // jumps 40 down (100 vs 115 gives 155), and one 1 to 19 above rises 5 (100 vs 90 gives
          // 85).
          if (labelSelectedY > labelY && labelSelectedY - labelY < 30) {
            labelSelectedY += 40;
          }

          if (labelSelectedY < labelY && labelY - labelSelectedY < 20) {
            labelSelectedY -= 5;
          }

          UiElements.labelFont.drawOutlined(g, MapResources.nodeNames[selectedNodeIndex], labelSelectedX + mapOffsetX, labelSelectedY + mapOffsetY, selectedAlign, UiElements.outlineColor);
        }
      }

      g.drawImage(frameImage, cameraX - 2, cameraY, 0);
      // Removes all translation so the buttons in super.paint and the hint below use screen
      // coordinates.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      super.paint(g);
    }

    if (markerShown) {
      g.drawImage(markerImage, 10, PointerInput.screenHeight - 12, Alignment.HCENTER_VCENTER);
      UiElements.textFont.drawString(g, StringTable.markerHint, 20, PointerInput.screenHeight - 17, 0);
    }
  }

  public final void update() {
    super.update();
    animFrame++;
    if (animFrame > 10000) {
      animFrame = 0;
    }

    // Each frame moves about one eighth of the remaining distance. Example: 80 away gives velocity
    // 160, a step of 10 and remainder 0. At 5 away, the first frame moves 0 and keeps 10, and the
    // next moves 1 and keeps 4.
    if (scrollX != targetScrollX || scrollY != targetScrollY) {
      velocityX = targetScrollX - scrollX << 1;
      velocityY = targetScrollY - scrollY << 1;
      accumX += velocityX;
      scrollX += accumX >> 4;
      accumX &= 15;
      accumY += velocityY;
      scrollY += accumY >> 4;
      accumY &= 15;
      // The target may lie outside the scroll range, so the scroll itself is clamped here.
      if (scrollX < 0) {
        scrollX = 0;
      }

      if (scrollX > maxScrollX) {
        scrollX = maxScrollX;
      }

      if (scrollY < 0) {
        scrollY = 0;
      }

      if (scrollY > maxScrollY) {
        scrollY = maxScrollY;
      }
    }

    boolean cameraMoved = false;
    // Key states 2, 8, 4 and 6 move the cursor up, down, left and right by 4 pixels, bounded by
    // the map offset minus 10 and by maxCamera.
    if (PointerInput.keyStates[2]) {
      cameraY -= 4;
      if (cameraY < mapOffsetY - 10) {
        cameraY = mapOffsetY - 10;
      }
      cameraMoved = true;
    }

    if (PointerInput.keyStates[8]) {
      cameraY += 4;
      if (cameraY > maxCameraY) {
        cameraY = maxCameraY;
      }
      cameraMoved = true;
    }

    if (PointerInput.keyStates[4]) {
      cameraX -= 4;
      if (cameraX < mapOffsetX - 10) {
        cameraX = mapOffsetX - 10;
      }
      cameraMoved = true;
    }

    if (PointerInput.keyStates[6]) {
      cameraX += 4;
      if (cameraX > maxCameraX) {
        cameraX = maxCameraX;
      }
      cameraMoved = true;
    }

    if (cameraMoved) {
      // Recentres the scroll target on the cursor; update clamps the eased scroll.
      targetScrollX = cameraX - PointerInput.centerX;
      targetScrollY = cameraY - PointerInput.centerY;
      // a held key hits once: its later frames only select
      if (keyHeld) {
        // With the selection cleared, findSelectedNode sees previousHit as -1, so only the first
        // frame of a press can enter a node.
        selectedNodeIndex = -1;
      }
      findSelectedNode();
    }
    keyHeld = cameraMoved;

    targetNode = MapData.getTargetNode();
    // Presses on the bottom button bar are ignored. Consuming the flag makes each press start a
    // drag only once.
    if (PointerInput.pointerPressed && PointerInput.pointerY < PointerInput.screenHeight - BaseScreen.barHeight) {
      PointerInput.pointerPressed = false;
      dragActive = true;
      lastPointerX = PointerInput.pointerX;
      lastPointerY = PointerInput.pointerY;
    } else if (PointerInput.pointerDragged && dragActive) {
      // Moving the finger right by 15 lowers the target by 15, so the map follows the finger. The
      // scroll is set directly, with no easing lag.
      targetScrollX -= PointerInput.pointerX - lastPointerX;
      targetScrollY -= PointerInput.pointerY - lastPointerY;
      if (targetScrollX < 0) {
        targetScrollX = 0;
      }
      if (targetScrollY < 0) {
        targetScrollY = 0;
      }
      if (targetScrollX > maxScrollX) {
        targetScrollX = maxScrollX;
      }
      if (targetScrollY > maxScrollY) {
        targetScrollY = maxScrollY;
      }

      scrollX = targetScrollX;
      scrollY = targetScrollY;
      lastPointerX = PointerInput.pointerX;
      lastPointerY = PointerInput.pointerY;
    }

    if (PointerInput.pointerReleased) {
      int deltaX = PointerInput.releaseX - PointerInput.pressX;
      int deltaY = PointerInput.releaseY - PointerInput.pressY;
      // A release within 10 pixels of its press on both axes counts as a tap. It moves the cursor
      // to the tapped point in map coordinates, so tapping one node twice enters it.
      if (MathUtil.abs(deltaX) < 10 && MathUtil.abs(deltaY) < 10) {
        cameraX = scrollX + PointerInput.releaseX - 8;
        cameraY = scrollY + PointerInput.releaseY - 8;
        findSelectedNode();
      }
      dragActive = false;
      PointerInput.pointerReleased = false;
    }

    // Wide touch screens spread the three buttons around the screen centre, 26 pixels above the
    // bottom.
    if (PointerInput.touchScreen && PointerInput.screenWidth >= 320) {
      leftButton.x = PointerInput.screenWidth / 2 - 160;
      middleButton.x = PointerInput.screenWidth / 2 - 35;
      rightButton.x = PointerInput.screenWidth / 2 + 88;
      leftButton.y = middleButton.y = rightButton.y = PointerInput.screenHeight - 26;
    }

  }

  private void layoutMap() {
    int imageW = GraphicsContext.getImageWidth(MapResources.miniMap);
    mapOriginX = (PointerInput.screenWidth - imageW) / 2;
    // Centres the minimap in the area above a 20-pixel bottom strip, never starting left of or
    // above 0.
    mapOriginY = (PointerInput.screenHeight - 20 - GraphicsContext.getImageHeight(MapResources.miniMap)) / 2;
    if (mapOriginX < 0) {
      mapOriginX = 0;
    }
    if (mapOriginY < 0) {
      mapOriginY = 0;
    }

    if (compactLayout) {
      // Compact scroll range is the minimap plus margins minus the screen, and the cursor may
      // reach at least the screen size. The cursor starts on the player's scaled position.
      maxScrollX = imageW + 20 - PointerInput.screenWidth;
      maxScrollY = GraphicsContext.getImageHeight(MapResources.miniMap) + 40 - PointerInput.screenHeight;
      maxCameraX = imageW + 20;
      maxCameraY = GraphicsContext.getImageHeight(MapResources.miniMap) + 40;
      if (maxCameraY < PointerInput.screenHeight - 26) {
        maxCameraY = PointerInput.screenHeight - 26;
      }
      if (maxCameraX < PointerInput.screenWidth) {
        maxCameraX = PointerInput.screenWidth;
      }
      cameraX = mapOriginX + GameState.getInstance().x / MINI_MAP_SCALE;
      cameraY = mapOriginY + GameState.getInstance().y / MINI_MAP_SCALE;
    } else {
      // The full layout uses a fixed 340-pixel extent and starts the cursor on the current node's
      // shifted position.
      maxScrollX = 340 - PointerInput.screenWidth;
      maxScrollY = 340 - PointerInput.screenHeight;
      cameraX = nodeX[MapResources.currentNode] + mapOffsetX;
      cameraY = nodeY[MapResources.currentNode] + mapOffsetY;
      maxCameraX = 330 + mapOffsetX;
      maxCameraY = 310 + mapOffsetY;
    }

    maxCameraX -= 10;
    maxCameraY -= 10;
    if (maxScrollX < 0) {
      maxScrollX = 0;
    }
    if (maxScrollY < 0) {
      maxScrollY = 0;
    }

    // The scroll restarts at 0 with its target centred on the cursor, so update eases in from the
    // top-left. Example: cursor (200, 150) with centre (120, 160) gives target (80, -10), and
    // scrollY stays clamped at 0.
    scrollY = scrollX = targetScrollY = targetScrollX = 0;
    targetScrollX = cameraX - PointerInput.centerX;
    targetScrollY = cameraY - PointerInput.centerY;
  }

  /**
   * Creates the shared screen on first call and returns that same instance afterwards.
   */
  public static MapScreen getInstance() {
    if (instance == null) {
      instance = new MapScreen();
    }
    return instance;
  }

  public MapScreen() {
    rightButton = new Rect(StringTable.closeLabel, this, CMD_CLOSE, null);
    middleButton = new Rect(StringTable.toggleViewLabel, this, CMD_TOGGLE_VIEW, null);
    leftButton = new Rect(Text.get(""), this, CMD_SELECT_NODE, null);
    // No earlier hit, so the first selection cannot enter a node.
    previousHit = -1;
  }

  public final void onEnter() {
    super.onEnter();
    Sound.release();
    MapResources.loadMap();

    // Buttons are rebuilt on each entry, dropping any action button swapped in by handleEvent.
    rightButton = new Rect(StringTable.closeLabel, this, CMD_CLOSE, null);
    middleButton = new Rect(StringTable.toggleViewLabel, this, CMD_TOGGLE_VIEW, null);
    leftButton = new Rect(Text.get(""), this, CMD_SELECT_NODE, null);

    if (backgroundImage == null) {
      backgroundImage = PointerInput.loadImage(Text.get(""));
      markerImage = PointerInput.loadImage(Text.get(""));
      frameImage = PointerInput.loadImage(Text.get(""));
      backgroundWidth = GraphicsContext.getImageWidth(backgroundImage);
      backgroundHeight = GraphicsContext.getImageHeight(backgroundImage);
    }

    if (PointerInput.screenWidth > backgroundWidth) {
      // Centres the background horizontally, shifted 12 pixels further left, when the screen is
      // wider than the image.
      mapOffsetX = PointerInput.centerX - backgroundWidth / 2 - 12;
    }
    if (PointerInput.screenHeight > backgroundHeight) {
      mapOffsetY = PointerInput.centerY - backgroundHeight / 2;
    }

    // Must follow the offset step, since the full layout places the cursor using mapOffset.
    layoutMap();
    findSelectedNode();

    // free shared UI resources while the map is shown
    UiElements.menuFont.release();
    UiElements.titleFont.release();
    UiElements.dialogFont.release();
    UiElements.smallFont.release();
    UiElements.largeFont.release();
    UiElements.numberFont.release();
    UiElements.hudFont.release();
    UiElements.boldFont.release();
    UiElements.hintFont.release();
    UiElements.listFont.release();
    UiElements.buttonFont.release();
    UiElements.captionFont.release();
    UiElements.headerFont.release();
    UiElements.infoFont.release();

    // Reclaims the memory of the fonts just released, for the map images and data.
    System.gc();
    previousHit = -1;
  }

  // Selects the node under the cursor; hitting the same node twice enters it
  private static void findSelectedNode() {
    // Scans nodes in array order and takes the first whose shifted position lies within 9 pixels
    // on both axes. Entering a node clears both fields, so the next hit starts a new pair.
    previousHit = selectedNodeIndex;
    selectedNodeIndex = -1;
    for (int i = 0; i < nodeX.length; i++) {
      if (MathUtil.abs(cameraX - (nodeX[i] + mapOffsetX)) < 10 && MathUtil.abs(cameraY - (nodeY[i] + mapOffsetY)) < 10) {
        selectedNodeIndex = i;
        if (previousHit != -1 && previousHit == selectedNodeIndex) {
          Game.getInstance().enterNode(selectedNodeIndex);
          previousHit = -1;
          selectedNodeIndex = -1;
        }
        break;
      }
    }
  }

  public final void onExit() {
    super.onExit();
    // Drops the background and marker images before collecting garbage. Every font released in
    // onEnter is reloaded below.
    backgroundImage = null;
    markerImage = null;
    System.gc();
    MapResources.unloadMap();
    Sound.restore();

    UiElements.menuFont.reload();
    UiElements.titleFont.reload();
    UiElements.dialogFont.reload();
    UiElements.smallFont.reload();
    UiElements.largeFont.reload();
    UiElements.numberFont.reload();
    UiElements.hudFont.reload();
    UiElements.boldFont.reload();
    UiElements.hintFont.reload();
    UiElements.listFont.reload();
    UiElements.buttonFont.reload();
    UiElements.captionFont.reload();
    UiElements.headerFont.reload();
    UiElements.infoFont.reload();
  }

}
