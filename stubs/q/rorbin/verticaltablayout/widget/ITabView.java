package q.rorbin.verticaltablayout.widget;

/** Stand-in for the VerticalTabLayout library's tab title (see VerticalTabLayout). */
public interface ITabView {
    final class TabTitle {
        final String content;
        final int selectedColor, normalColor, textSize;

        TabTitle(Builder b) {
            content = b.content;
            selectedColor = b.selectedColor;
            normalColor = b.normalColor;
            textSize = b.textSize;
        }

        public static class Builder {
            String content;
            int selectedColor, normalColor, textSize = 14;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextColor(int selectedColor, int normalColor) {
                this.selectedColor = selectedColor;
                this.normalColor = normalColor;
                return this;
            }

            public Builder setTextSize(int sp) {
                textSize = sp;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }
}
