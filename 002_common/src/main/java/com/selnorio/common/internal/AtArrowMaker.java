/*
 * Builds a four-point arrow-head polygon for a line between two points. getArrow passes the tip
 * and the tail to calculateArrowPoints, which places a base center a set distance back from the
 * tip and two wing points a set half-width to either side of it. getArrow then stores these points
 * in fields that createArrowShape reads, so the calculation must run first.
 */
package com.selnorio.common.internal;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Vector;

public class AtArrowMaker implements Serializable {
    /**
     * Read on every getArrow call, so a change applies to the next arrow.
     */
    public int ARROW_BASE_DIAGONAL_DISTANCE=10;
    public int ARROW_BASE_HALF_WIDTH=4;

    /**
     * These hold the points of the most recent arrow and are overwritten on each call.
     */
    private Point2D.Double baseCenter;
    private Point2D.Double leftPoint;
    private Point2D.Double rightPoint;
    private Shape arrowShape;
    
    public Shape getArrow(Point2D anEndPt,Point2D aBeginPt){
        arrowShape = new Polygon();
        Vector vec = new Vector();
        // calculateArrowPoints measures the base back from its first point, so aBeginPt, the
        // tip, goes first and the base of the head lies toward anEndPt.
        calculateArrowPoints(
            new Point2D.Double(aBeginPt.getX(),aBeginPt.getY()), 
            new Point2D.Double(anEndPt.getX(),anEndPt.getY()),
            ARROW_BASE_DIAGONAL_DISTANCE, 
            ARROW_BASE_HALF_WIDTH, 
            vec);
        baseCenter = (Point2D.Double)vec.get(0);
        leftPoint = (Point2D.Double)vec.get(1);
        rightPoint = (Point2D.Double)vec.get(2);
        arrowShape = createArrowShape(anEndPt,aBeginPt);
        return arrowShape;
    }

    Polygon createArrowShape(Point2D anEndPt,Point2D aBeginPt) {
      Point2D.Double endPoint = new Point2D.Double(aBeginPt.getX(),aBeginPt.getY());
      Polygon polygon = new Polygon();
      // The points go tip, left wing, base center, right wing, so the outline is a triangle. The
      // int casts truncate toward zero, so 2.4 becomes 2 and -3.2 becomes -3.
      polygon.addPoint((int)endPoint.getX(), (int)endPoint.getY());
      polygon.addPoint((int)leftPoint.getX(), (int)leftPoint.getY());
      polygon.addPoint((int)baseCenter.getX(), (int)baseCenter.getY());
      polygon.addPoint((int)rightPoint.getX(), (int)rightPoint.getY());
      return polygon;
    }

  /**
   * Computes the arrow head base center, left and right points and adds them to the vector in that order.
   */
  void calculateArrowPoints(Point2D.Double endPoint, Point2D.Double startPoint,
                            int diagonalDistance,
                            int halfsize,
                            Vector pointVector) {
    Point2D.Double leftPoint = new Point2D.Double();
    Point2D.Double rightPoint = new Point2D.Double();
    double destx = 0.0;
    double desty = 0.0;

    double offy = endPoint.y - startPoint.y;
    double offx = endPoint.x - startPoint.x;
    // A zero x-offset becomes 1 so that offy/offx stays finite. The vertical branches below do not
    // use the slope-based offsets.
    if (offx == 0) {
        offx = 1.0;
    }
    double offsetx = 0.0;
    double offsety = 0.0;

    double yRatio = 1.0;
    double xRatio = 1.0;


  // offsetx = d·|offx|/length and offsety = slope·offsetx. For a tail at (0,0), a tip at (8,6) and
  // d 10: slope 0.75, xRatio 100/1.5625 = 64, offsetx 8, offsety 6.
  xRatio = diagonalDistance * diagonalDistance;
  xRatio = xRatio / (1.0 + Math.pow(offy / offx, 2));
  offsetx = Math.sqrt(xRatio);
  yRatio = (offy / offx);
  offsety = yRatio * offsetx;

  // The same with the half-width h gives (perpy, -perpx), which is at right angles to the line and
  // has length h. With h 4 in the example: perpx 3.2, perpy 2.4.
  yRatio = (halfsize * halfsize);
  yRatio = yRatio / (1.0 + Math.pow(offy / offx, 2));
  xRatio = Math.sqrt(yRatio);
  yRatio = (offy / offx);
  double perpx = xRatio;
  double perpy = yRatio * xRatio;

  // Each diagonal branch moves back from the tip by |offsetx| and |offsety|, with signs picked
  // from where the tail lies, and puts the wings at base ± (perpy, -perpx). The example falls in
  // the third test: base (0,0), left (2.4,-3.2), right (-2.4,3.2).
  if ( (endPoint.y < startPoint.y) && (endPoint.x > startPoint.x)) { // quadrant 3
      desty = endPoint.y + Math.abs(offsety);
      destx = endPoint.x - Math.abs(offsetx);
      leftPoint.x = destx + perpy;
      leftPoint.y = desty - perpx;
      rightPoint.x = destx - perpy;
      rightPoint.y = desty + perpx;

  }
  else if ( (endPoint.y > startPoint.y) && (endPoint.x < startPoint.x)) { // quadrant 4
      desty = endPoint.y - Math.abs(offsety);
      destx = endPoint.x + Math.abs(offsetx);
      leftPoint.x = destx + perpy;
      leftPoint.y = desty - perpx;
      rightPoint.x = destx - perpy;
      rightPoint.y = desty + perpx;
  }
  else if ( (endPoint.y > startPoint.y) && (endPoint.x > startPoint.x)) { // quadrant 1
      desty = endPoint.y - Math.abs(offsety);
      destx = endPoint.x - Math.abs(offsetx);
      leftPoint.x = destx + perpy;
      leftPoint.y = desty - perpx;
      rightPoint.x = destx - perpy;
      rightPoint.y = desty + perpx;
  }
  else if ( (endPoint.y < startPoint.y) && (endPoint.x < startPoint.x)) { // quadrant 2
      desty = endPoint.y + Math.abs(offsety);
      destx = endPoint.x + Math.abs(offsetx);
      leftPoint.x = destx + perpy;
      leftPoint.y = desty - perpx;
      rightPoint.x = destx - perpy;
      rightPoint.y = desty + perpx;
  }
  else if ( (endPoint.y == startPoint.y) && (endPoint.x > startPoint.x)) {
      desty = endPoint.y;
      destx = endPoint.x - Math.abs(offsetx);
      leftPoint.x = destx;
      leftPoint.y = endPoint.y + halfsize;
      rightPoint.x = destx;
      rightPoint.y = endPoint.y - halfsize;
  }
  else if ( (endPoint.y == startPoint.y) && (endPoint.x < startPoint.x)) {
      desty = endPoint.y;
      destx = endPoint.x + Math.abs(offsetx);
      leftPoint.x = destx;
      leftPoint.y = endPoint.y + halfsize;
      rightPoint.x = destx;
      rightPoint.y = endPoint.y - halfsize;
  }
  else if ( (endPoint.x == startPoint.x) && (endPoint.y < startPoint.y)) {
      desty = endPoint.y + diagonalDistance;
      destx = endPoint.x;
      leftPoint.x = endPoint.x + halfsize;
      leftPoint.y = desty;
      rightPoint.x = endPoint.x - halfsize;
      rightPoint.y = desty;

  }
    else if ( (endPoint.x == startPoint.x) && (endPoint.y > startPoint.y)) {
          desty = endPoint.y - diagonalDistance;
          destx = endPoint.x;
          leftPoint.x = endPoint.x + halfsize;
          leftPoint.y = desty;
          rightPoint.x = endPoint.x - halfsize;
          rightPoint.y = desty;
      }
        // When the tip equals the tail no branch runs, so all three points stay at (0,0). getArrow
        // reads the points by index in this order.
        Point2D.Double bc1 = new Point2D.Double(destx, desty);
        Point2D.Double lp1 = leftPoint;
        Point2D.Double rp1 = rightPoint;
        pointVector.add(bc1);
        pointVector.add(lp1);
        pointVector.add(rp1);

      }
}
