/*
 * A mutable 2D float vector. Every operation writes into this instance instead of returning a new
 * object, so callers reuse vectors and must copy one before keeping it elsewhere. One-argument
 * forms combine with this vector in place. Two-argument forms overwrite it with the result of the
 * two operands. Lengths and distances go through Helper's fast_sqrt.
 */
package com.melrovel.shrimpocalypsefree;

public class Core_Vector2D {
	public float x = 0;
	public float y = 0;
	
	Core_Vector2D() {}
	Core_Vector2D(float aX, float aY) { x = aX; y = aY; }
	
	final public void zero() {
		x = 0; y = 0;
	}

	// ----------------------------
	// | Vector to vector methods |
	// ----------------------------
	
	final public void set(float aX, float aY) {
		x = aX;
		y = aY;
	}
		
	final public void copy(Core_Vector2D aRhs) {
		x = aRhs.x;
		y = aRhs.y;
	}

	final public void add(float aX, float aY) {
		x += aX;
		y += aY;
	}

	final public void add(Core_Vector2D aRhs) {
		x += aRhs.x;
		y += aRhs.y;
	}
	
	/**
	 * This vector may also be one of the operands, because each component is read just before it
	 * is written.
	 */
	final public void add(Core_Vector2D aLhs, Core_Vector2D aRhs) {
		x = aLhs.x + aRhs.x;
		y = aLhs.y + aRhs.y;
	}

	final public void sub(float aX, float aY) {
		x -= aX;
		y -= aY;
	}
	
	final public void sub(Core_Vector2D aRhs) {
		x -= aRhs.x;
		y -= aRhs.y;
	}

	final public void sub(Core_Vector2D aLhs, Core_Vector2D aRhs) {
		x = aLhs.x - aRhs.x;
		y = aLhs.y - aRhs.y;
	}
	
	final public void mul(Core_Vector2D aRhs) {
		x *= aRhs.x;
		y *= aRhs.y;
	}
	
	final public void mul(Core_Vector2D aLhs, Core_Vector2D aRhs) {
		x = aLhs.x * aRhs.x;
		y = aLhs.y * aRhs.y;
	}
	
	// ------------------------------------
	// | Constant to vector methods       |
	// ------------------------------------

	final public void cMul(float aLhs) {
		x *= aLhs;
		y *= aLhs;
	}
	
	final public void cMul(float aLhs, Core_Vector2D aRhs) {
		x = aRhs.x * aLhs;
		y = aRhs.y * aLhs;
	}
	
	final public void div(Core_Vector2D aRhs) {
		x /= aRhs.x;
		y /= aRhs.y;
	}

	final public void cDiv(float aScalar) {
		x /= aScalar;
		y /= aScalar;
	}
	
	final public void cDiv(Core_Vector2D aLhs, float aScalar) {
		x = aLhs.x / aScalar;
		y = aLhs.y / aScalar;
	}
	
	/**
	 * t=0 gives v1 and t=1 gives v2; for example v1=(0,0), v2=(10,4), t=0.25 gives (2.5,1). Values
	 * of t outside 0..1 extrapolate past the ends.
	 */
	final public void lerp( Core_Vector2D v1, Core_Vector2D v2, float t ) {
		// Interpolates between two vectors by a magnitude of 0..1
		x = v1.x * ( 1.0f - t ) + v2.x * t;
		y = v1.y * ( 1.0f - t ) + v2.y * t;
	}
	
	final public float length() {
		return (float) Helper.getInstance().fast_sqrt(x * x + y * y);
	}
	
	/**
	 * Divides both components by the current length, so the direction is kept and the length
	 * becomes about 1.
	 */
	final public void normalize() {
		cDiv(length());
	}
	
	
	/**
	 * Skips the square root, so it suits cheap comparisons against a squared radius.
	 */
	public float distanceSquared(float aX, float aY) {
		return ((x - aX) * (x - aX) + (y - aY) * (y - aY));
	}

	final public float distanceSquared(Core_Vector2D aRhs) {
		return ((x - aRhs.x) * (x - aRhs.x) + (y - aRhs.y) * (y - aRhs.y));
	}
	
	final public float distance(float aX, float aY) {
		return (float) Helper.getInstance().fast_sqrt(distanceSquared(aX, aY));
	}
	
	final public float distance(Core_Vector2D aRhs) {
		return (float) Helper.getInstance().fast_sqrt(distanceSquared(aRhs.x, aRhs.y));
	}
	
	/**
	 * Components are compared with exact float equality, so values that differ only by rounding
	 * count as unequal.
	 */
	public boolean equals(Core_Vector2D aRhs) {
		if (x == aRhs.x && y == aRhs.y) {
			return true;
		} else {
			return false;
		}
	}
}
