package pritevel.utils.intcollections;

/** A growable array of ints, in the manner of java.util.Vector */
public class IntVector {

	protected int[] elementData;

	protected int elementCount = 0;

	public IntVector() {
		this(10);
	}

	public IntVector(int initialCapacity) {
		elementData = new int[Math.max(initialCapacity, 1)];
	}

	public void addElement(int i) {
		if (elementCount == elementData.length) {
			int[] bigger = new int[elementData.length * 2];
			System.arraycopy(elementData, 0, bigger, 0, elementCount);
			elementData = bigger;
		}
		elementData[elementCount++] = i;
	}

	public int size() {
		return elementCount;
	}

	/** later elements move down one place */
	public void removeElementAt(int index) {
		if (index < 0 || index >= elementCount) throw new ArrayIndexOutOfBoundsException(index);
		System.arraycopy(elementData, index + 1, elementData, index, elementCount - index - 1);
		elementCount--;
	}

	/** a copy of the elements, exactly size() long */
	public int[] toArray() {
		int[] result = new int[elementCount];
		System.arraycopy(elementData, 0, result, 0, elementCount);
		return result;
	}
}
