(ns util.storage-test
  (:require [clojure.test :refer [deftest is]])
  (:import (java.io File)
           (util Storage)
           (util.storage Blob)))

(def storage (Storage.))

(defn- blob-store []
  ((resolve 'util.storage/blob-store) (doto (File/createTempFile "store" "") .delete)))

(deftest main-prints-usage-and-object-methods-fall-back
  (is (.startsWith (with-out-str (Storage/main (make-array String 0))) "usage:"))
  (is (not (.equals storage (Storage.))))
  (is (.startsWith (.toString storage) "util.Storage@"))
  (is (thrown? CloneNotSupportedException (.clone storage))))

(deftest blob-store-puts-gets-scans-pages-and-deletes
  (let [store (blob-store)]
    (.put store "a/y" (Blob. (byte-array [1])))
    (is (.put store "a/x" (Blob. (byte-array [0 -1]))))
    (is (= [0 -1] (vec (.bytes (.get store "a/x")))))
    (is (= {:items ["a/x"] :marker "a/x"} (.scan store "a" nil 1)))
    (is (= {:items ["a/y"] :marker nil} (.scan store "a" "a/x" 1)))
    (is (= [] (:items (.scan store "b" nil nil))))
    (is (.delete store "a/x"))
    (is (not (.delete store "a/x")))
    (is (nil? (.get store "a/x")))))

(deftest struct-store-puts-gets-scans-and-deletes-maps
  (let [store ((resolve 'util.storage/struct-store) (blob-store))
        ann (.put store "people" {:name "ann"})
        bob (.put store "people" {:name "bob"})
        first-page (.scan store "people" nil 1)
        last-page (.scan store "people" (:marker first-page) 1)]
    (is (= {:name "ann" :path (:path ann)} (.get store (:path ann))))
    (is (= #{ann bob} (set (concat (:items first-page) (:items last-page)))))
    (is (nil? (:marker last-page)))
    (is (.delete store (:path ann)))
    (is (nil? (.get store (:path ann))))))
